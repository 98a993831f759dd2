/*
 * Image view that loads its picture through Glide, from either a local file path or a remote URL
 * set beforehand. The setters only store the source and return the view for chaining. load reads
 * the file path and upload reads the URL, and each does nothing while its source is null.
 * breakLoading cancels the view's pending Glide request.
 */
package mobile.ru.pressanewrelease.base.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class ExternalImageView extends ImageView {

    protected String pathToFile;
    protected String imageUrl;

    public ExternalImageView(Context context) {
        super(context);
    }

    public ExternalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExternalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExternalImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void breakLoading() {
        Glide.clear(this);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPathToFile() {
        return pathToFile;
    }

    public void load() {
        if (pathToFile == null)
            return;

        Glide.with(getContext())
                .load(new File(pathToFile))
                .into(this);
    }

    public ExternalImageView setFilePath(String pathToFile) {
        this.pathToFile = pathToFile;
        return this;
    }

    public ExternalImageView setUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public void upload() {
        if (imageUrl == null)
            return;

        // SOURCE keeps the original downloaded data in Glide's disk cache rather than transformed
        // results, so later loads of the same URL can skip the network.
        Glide.with(getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(this);
    }
}
