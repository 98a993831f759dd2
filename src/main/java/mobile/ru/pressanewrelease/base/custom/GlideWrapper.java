/*
 * Builder for one Glide request. with binds a request manager to the context; load, into and
 * progress store the URL, target view and progress view; activate starts the load. activate only
 * logs and returns when the target view is missing or the URL is null or empty. The request shows
 * a transparent placeholder while loading and on error, fits the image inside the view,
 * cross-fades it in, runs at immediate priority and hides the progress view when done.
 */
package mobile.ru.pressanewrelease.base.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import mobile.ru.pressanewrelease.base.utils.Log;

public class GlideWrapper {
    private Drawable placeholder;
    private RequestManager requestManager;
    private String url;
    private View progressView;
    private ImageView imageView;

    private GlideWrapper(Context context) {
        requestManager = Glide.with(context);

        placeholder = new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent));
    }

    public void activate() {
        this.activate(null);
    }

    public void activate(@Nullable RequestListener<String, GlideDrawable> listener) {
        if (imageView == null) {
            Log.e(this, "Loading image not started, because ImageView not set");
            return;
        }

        if (url == null || url.isEmpty()) {
            Log.e(this, "Loading image not started, URL not set or is empty");
            return;
        }

        // progress must have been called with a view, since the listener constructor throws
        // NullPointerException for null. The caller's listener, if any, gets events after the
        // progress view is hidden.
        requestManager.load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .fitCenter()
                .listener(new GlideShowProgressViewListener<String>(progressView, listener))
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(imageView);
    }

    public static GlideWrapper with(Context context) {
        return new GlideWrapper(context);
    }

    public GlideWrapper into(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public GlideWrapper load(String url) {
        this.url = url;
        return this;
    }

    public GlideWrapper progress(View progressView) {
        this.progressView = progressView;
        return this;
    }
}
