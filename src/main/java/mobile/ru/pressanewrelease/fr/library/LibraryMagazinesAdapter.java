/*
 * Shows the cover of each Edition as a card in a RecyclerView and reports taps. onCreateViewHolder
 * inflates post_item, and onBindViewHolder loads url plus the edition's cover name through Glide
 * into the holder's image. A tap on a row calls the registered ClickListener with the holder's
 * adapter position and the type "pop". The list can be swapped with setPosts, but the adapter
 * never calls a notify method itself.
 */
package mobile.ru.pressanewrelease.fr.library;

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

public class LibraryMagazinesAdapter extends RecyclerView.Adapter<LibraryMagazinesAdapter.ViewHolder> {

    /**
     * Cover prefix; a cover "c.jpg" loads from url + "c.jpg".
     */
    private String url = "http://cdn.example/media/";
    Context mContext;
    /**
     * Sent with every click. LibraryNewspaperAdapter sends the same "pop", while RVAdapter sends
     * "edition".
     */
    String type = "pop";
    private ClickListener clicklistener = null;

    private List<Edition> posts;

    public LibraryMagazinesAdapter(Context  mContext, List<Edition> posts) {
        this.posts = posts;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return posts == null ? 0 : posts.size();
    }

    // Load the cover of the edition at this position into the holder
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so the list is non-null here.
        final Edition post = posts.get(position);

        Glide.with(mContext).load(url+post.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.progressBarimage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.progressBarimage.setVisibility(View.GONE);
                        return false;
                    }
                })
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(holder.imageView);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Can be set at any time, because holders read the field only when tapped.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged so that the count is
     * read again and the rows are rebound.
     */
    public void setPosts(List<Edition> mlist) {
        this.posts = mlist;
    }

    /**
     * A non-static inner class, so a click reads the adapter's current clicklistener and type.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView card_view;
        ImageView imageView;
        ProgressBar progressBarimage;

        public ViewHolder(View v) {
            super(v);
            card_view  = v.findViewById(R.id.card_view);
            progressBarimage = v.findViewById(R.id.progress);
            imageView = v.findViewById(R.id.imageView);
            // The whole row view is the click target.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clicklistener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is
                // pending, and it is passed on unchanged.
                clicklistener.itemClicked(view, getAdapterPosition(), type);
            }
        }
    }
}
