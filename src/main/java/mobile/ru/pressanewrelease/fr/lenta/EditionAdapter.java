/*
 * RecyclerView adapter that shows each Edition as an image card loaded with Glide and reports
 * clicks through a ClickListener with the tag "pop". onBindViewHolder builds the image address
 * from a fixed base plus the edition's middle_image and switches the item's progress bar from
 * Glide's callbacks. The list is held by reference and is never replaced here, and a null list
 * shows as empty.
 */
package mobile.ru.pressanewrelease.fr.lenta;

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

public class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.ViewHolder> {

    private List<Edition> posts;
    /**
     * middle_image is concatenated to this prefix exactly as given, with no separator added.
     */
    private String url = "http://news.example/media/";
    Context mContext;
    /**
     * This tag goes with every click; SocialFragment.itemClicked opens edition details for "pop".
     */
    String type="pop";
    /**
     * Stays null until setClickListener is called, and clicks before that are ignored.
     */
    private ClickListener clicklistener = null;


    public EditionAdapter(Context context, List<Edition> posts) {
        // The caller's list is stored by reference, not copied, so later changes to it show up
        // after a notify call.
        this.posts = posts;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView card_view;
        ImageView imageView;
        ProgressBar progressBarimage;

        public ViewHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.imageView);
            progressBarimage=itemView.findViewById(R.id.progress);

            // The whole item view takes clicks, not just the image.
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                // The position is read at click time, not at bind time, so it follows later moves;
                // while a layout is pending, RecyclerView reports NO_POSITION (-1).
                clicklistener.itemClicked(v, getAdapterPosition(),type);

            }

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Edition s = posts.get(position);
        Glide
                .with(mContext)
                .load(url+s.getMiddleImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure the spinner is made visible and stays that way; returning
                        // false leaves the error display to Glide.
                        holder.progressBarimage.setVisibility(View.VISIBLE);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the ImageView with the
                        // cross-fade.
                        holder.progressBarimage.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(holder.imageView);

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter built before any data arrives shows
        // nothing.
        return posts == null ? 0 :posts.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;
    }


}
