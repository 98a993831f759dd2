/*
 * Shows ThemePopular covers as image cards and reports taps to a ClickListener with the tag "pop".
 * Glide loads each cover from a fixed base URL joined with the item's cover path. Each row's
 * progress bar is hidden once its image is ready and made visible if loading fails. The list comes
 * from the constructor or from setPosts, and neither of them notifies the RecyclerView.
 */
package mobile.ru.pressanewrelease.fr.library.totheme;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;

public class ThemePopularAdapter extends RecyclerView.Adapter<ThemePopularAdapter.ViewHolder> {

    Context mContext;
    private List<ThemePopular> posts;
    private ClickListener clicklistener = null;
    /**
     * Joined to each cover by plain string concatenation. A cover starting with a slash gives a
     * double slash, and a null cover gives the literal text "null" after the prefix.
     */
    private String url = "http://newsstand.example/media/";
    String type="pop";

    public ThemePopularAdapter(Context context, List<ThemePopular> posts) {
        this.posts = posts;
        this.mContext = context;

    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ThemePopular item = posts.get(position);
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so rebinding a row
        // reuses it instead of fetching it again. Priority.IMMEDIATE puts these loads ahead of
        // lower-priority Glide requests.
        Glide.with(mContext)
                .load(url + item.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()

                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // On failure the progress bar is made visible rather than hidden.
                        // Returning false lets Glide go on with its own error handling for the
                        // target.
                        holder.progressBarimage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false leaves Glide to set the drawable and run the crossFade
                        // animation itself.
                        holder.progressBarimage.setVisibility(View.GONE);
                        return false;
                    }

                })
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(holder.imageView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        return new ViewHolder(v);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;

    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card_view;
        ImageView imageView;
        ProgressBar progressBarimage;

        public ViewHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.imageView);
            progressBarimage = itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(),type );
            }

        }
    }

    public void setPosts(List<ThemePopular> posts) {
        this.posts = posts;
    }

}
