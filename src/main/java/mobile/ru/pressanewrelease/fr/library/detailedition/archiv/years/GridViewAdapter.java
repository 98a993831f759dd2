/*
 * Binds Year issues to grid cells. Each cell shows the start of the create date and a cover image
 * that Glide loads from the media base url plus the issue's cover. Rows grow through addPosts,
 * which appends to posts and notifies only the inserted range. A tap on a cell reports its adapter
 * position and the tag "pop" to the registered ClickListener.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    private String url = "http://media-host.example/media/";
    /**
     * Null until addPosts, setPosts or the two-argument constructor supplies a list; getItemCount
     * treats null as empty.
     */
    private ArrayList<Year> posts;
    Context mContext;
    /**
     * Tag sent with every click; OneFragment acts only on "pop".
     */
    String type="pop";

    private ClickListener clicklistener=null;


    public GridViewAdapter(Context context) {
        mContext = context;
    }

    public GridViewAdapter(Context context, ArrayList<Year> posts) {
        mContext = context;
        this.posts = posts;
    }

    public void addPosts(List<Year> newPosts) {
        if (posts == null) {
            posts = new ArrayList<>();
        }
        // With 12 rows, adding 6 gives notifyItemRangeInserted(12, 6), so only rows 12 to 17 are
        // bound anew.
        int startFrom = posts.size();
        posts.addAll(newPosts);
        notifyItemRangeInserted(startFrom, newPosts.size());
    }


    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        Year model = posts.get(position);
        String date=model.getCreateDate();
        // Keeps the first ten characters of create_date.
        viewHolder.textView.setText(date.substring(0,10));


        // The image URL is the base url joined directly to the cover value. The source image is
        // cached on disk, and the load runs at immediate priority.
        Glide.with(mContext)
                .load(url + model.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a failed load the progress bar is shown. Returning false leaves the
                        // rest of the failure handling to Glide.
                        viewHolder.progressBarimage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the image into the ImageView itself.
                        viewHolder.progressBarimage.setVisibility(View.GONE);
                        return false;
                    }
                })
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(viewHolder.imageView);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_grid, viewGroup, false);
        return new ViewHolder(v);
    }


    public void setClickListener(ClickListener clickListener) {
        this.clicklistener=clickListener;
    }

    public void setPosts(ArrayList<Year> posts) {
        this.posts = posts;
    }

    protected  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView textView;
        private ProgressBar progressBarimage;

        public ViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.img_main);
            textView = view.findViewById(R.id.text);
            progressBarimage = view.findViewById(R.id.progress_bar);
            // The whole cell, not just the image, takes the tap.
            itemView.setOnClickListener(this);


        }



        @Override
        public void onClick(View v) {
            if(clicklistener!=null){
                // getAdapterPosition returns the row's current position, or NO_POSITION (-1) while
                // the adapter has changes not yet laid out.
                clicklistener.itemClicked(v,getAdapterPosition(),type);
            }

        }
    }



}
