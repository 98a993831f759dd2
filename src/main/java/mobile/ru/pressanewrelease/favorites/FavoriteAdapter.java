/*
 * Grid adapter for favorite issues. Each cell shows the issue number and a cover loaded by Glide,
 * and its delete button opens a one-entry popup that asks the server to unfavorite the issue. The
 * posts list is held by reference, so the fragment that passed it in also sees the rows removed
 * when the server confirms. Cell taps go to the ClickListener given to setClickListener, along
 * with the adapter position and the type string.
 */
package mobile.ru.pressanewrelease.favorites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener2;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.recycler.DownloadsAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    Context mContext;
    /**
     * Sent with each forwarded tap; it starts as "pop".
     */
    String type = "pop";

    /**
     * The caller's list, not a copy, so removals in send change the caller's list too. A null list
     * gives zero items.
     */
    private ArrayList<ObjectFavorites> posts;
    /**
     * Prefix for cover images. The cover value is appended with no separator, so it has to be a
     * relative path.
     */
    private String url = "http://magazines.example/media/";

    public FavoriteAdapter(Context context, ArrayList<ObjectFavorites> posts) {
        mContext = context;
        this.posts = posts;
    }

    /**
     * Asks the server to drop the item from favorites. A confirmed change removes the post's row
     * locally. An error status, a refused change or a failure leaves it and says so.
     */
    private void send(final ObjectFavorites post, String token, final String type) {
        // The token, item id and type go into the request. The call runs asynchronously, and on
        // Android Retrofit delivers its callbacks on the main thread, which lets them edit the
        // list and show toasts.
        PressHttpService.getApi().getFavoritesChanges(token, post.getId(), type, 0).enqueue(new Callback<ChangesFavorite<Value>>() {
            @Override
            public void onResponse(Call<ChangesFavorite<Value>> call, Response<ChangesFavorite<Value>> response) {
                // A null body, as for a non-success HTTP code, or null data counts as refused and
                // leaves the list unchanged.
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is found again by its item, since the list may have shrunk or been
                // replaced while the request was in flight.
                int at = posts == null ? -1 : posts.indexOf(post);
                // If two quick deletes of one cell send two requests, the second reply finds -1
                // and does nothing. indexOf matches items by equals.
                if (at >= 0) {
                    posts.remove(at);
                    notifyItemRemoved(at);
                    // Full rebind after removal, so later cells shift up by one.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ChangesFavorite<Value>> call, Throwable t) {
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (null == posts) ? 0 : posts.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Position i indexes posts directly, so posts must still match the count getItemCount
        // reported.
        final ObjectFavorites post = posts.get(i);
        viewHolder.textView.setText(post.getNumber());

        // Loads the prefix plus the cover into the image. The spinner shows on a failed load and
        // hides once an image is ready. Original downloads are kept in the disk cache, and
        // IMMEDIATE priority puts covers ahead of other Glide requests.
        Glide.with(mContext)
                .load(url + post.getCover())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        viewHolder.progressBarimage.setVisibility(View.VISIBLE);
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        viewHolder.progressBarimage.setVisibility(View.GONE);
                        // Returning false lets Glide set the image on the view itself, with the
                        // cross-fade.
                        return false;
                    }
                })
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(viewHolder.img);

        // Each bind replaces the listener left from the cell's previous item, so a recycled cell
        // deletes the post it now shows.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayAdapter adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{"Удалить"});
                final ListPopupWindow listPopupWindow = new ListPopupWindow(view.getContext());
                listPopupWindow.setAnchorView(view);
                listPopupWindow.setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The popup is as wide as the cell.
                listPopupWindow.setWidth(viewHolder.itemView.getWidth());
                listPopupWindow.setAdapter(adapter);

                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The reply removes post wherever it then is, not the bind-time index i.
                        send(post, PressHttpService.USER_FULL_ACCESS_TOKEN, "issue");
                        listPopupWindow.dismiss();
                    }
                });
                listPopupWindow.show();
            }

        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_grid, viewGroup, false);
        // The cell is inflated unattached; the RecyclerView adds it to the grid itself.
        return new ViewHolder(itemView);
    }

    /**
     * Внутренний клас ViewHolder
     */
    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;
        /**
         * Field initializers run right after super(itemView), so itemView is already set when this
         * lookup runs.
         */
        public ImageView deleteButton = itemView.findViewById(R.id.btn_delete);
        private TextView textView;
        private ProgressBar progressBarimage;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_main);
            textView = itemView.findViewById(R.id.text);
            progressBarimage = itemView.findViewById(R.id.progress_bar);
            // The whole cell takes taps; the delete button has its own listener, set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes type, "pop" by default; the listener uses it to decide whether to open the
            // reader. A cell still animating out after a removal has no position and is ignored.
            if (clicklistener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                clicklistener.itemClicked(v, getAdapterPosition(), type);
        }
    }

    private ClickListener clicklistener = null;

    /**
     * Taps made before a listener is set are ignored.
     */
    public void setClickListener(ClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter afterwards, as FragmentFavorite
     * does.
     */
    public void setPosts(ArrayList<ObjectFavorites> posts) {
        this.posts = posts;
    }

    private OnItemClickListener2<DownloadsAdapter.DownloadsAdapterEntity, DownloadsAdapter.DownloadsAdapterEntity> clickListener;

}
