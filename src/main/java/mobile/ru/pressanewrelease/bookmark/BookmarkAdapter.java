/*
 * Lists bookmarks in a RecyclerView, one row per item in posts, with name, number, page and a
 * delete button. The delete button opens a one-entry popup whose choice calls remove, which drops
 * the row only after the server replies with data. Row taps go to the ClickListener from
 * setClickListener, together with type. posts is held by reference, so remove shrinks the caller's
 * own list.
 */
package mobile.ru.pressanewrelease.bookmark;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener2;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.recycler.DownloadsAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    Context mContext;
    private List<BookmarksItem> posts;
    private OnItemClickListener2<DownloadsAdapter.DownloadsAdapterEntity, DownloadsAdapter.DownloadsAdapterEntity> clickListener;

    /**
     * Sent unchanged with every row tap; nothing in this adapter reassigns it.
     */
    String type = "pop";
    private ClickListener clicklistener = null;


    public BookmarkAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public BookmarkAdapter(Context mContext, final ArrayList<BookmarksItem> posts) {
        this.mContext = mContext;
        this.posts = posts;
    }



    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no row is bound before posts is set.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final BookmarksItem post = posts.get(pos);

        holder.text_name.setText(post.getName());
        holder.text_number.setText(post.getNumber());
        // The page number is followed by ".стр"; page 12 shows as "12.стр".
        holder.text_number_page.setText(String.valueOf(post.getPage()) + ".стр");

        holder.deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The popup has a single entry, so selecting any item in it means delete.
                        final ArrayAdapter adapter = new ArrayAdapter(view.getContext(),
                                android.R.layout.simple_spinner_dropdown_item, new String[]{"Удалить"});

                        final ListPopupWindow popupWindow = new ListPopupWindow(view.getContext());

                        popupWindow.setAnchorView(view);
                        popupWindow.setContentWidth(ListPopupWindow.WRAP_CONTENT);
                        // The popup is a third of the row's width; a 900 px row gives 300 px.
                        popupWindow.setWidth(holder.itemView.getWidth() / 3);
                        popupWindow.setAdapter(adapter);

                        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                remove(pos, post.getIssueId(), post.getPage());
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow.show();
                    }
                }
        );

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Sends the change for this issue and page. A confirmed change removes the bookmark at pos,
     * found again by the item since other removals may have shifted it. An HTTP error, a refused
     * change or a failure leaves the list unchanged and says so.
     */
    public void remove(final int pos, int issueId, int page) {
        final BookmarksItem item = posts.get(pos);

        // Only the issue id and page vary per call; the token and the third argument are fixed
        // here.
        Call<Bookmark<DataBookmark>> call = PressHttpService.getApi()
                .getchangeBookmark(PressHttpService.USER_FULL_ACCESS_TOKEN, issueId, 0, page);


        // Retrofit on Android runs the request in the background and delivers both callbacks on
        // the main thread, so posts and the adapter can be touched directly.
        call.enqueue(new Callback<Bookmark<DataBookmark>>() {
            @Override
            public void onResponse(Call<Bookmark<DataBookmark>> call, Response<Bookmark<DataBookmark>> response) {
                // Success depends only on a body with data being present.
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                int at = BookmarkAdapter.this.posts.indexOf(item);
                // A negative index means the item is no longer in posts, for example because
                // setPosts replaced the list while the call was pending.
                if (at < 0) return;
                BookmarkAdapter.this.posts.remove(at);
                // notifyItemRemoved animates the removal at the found index. notifyDataSetChanged
                // then rebinds every row, so each click listener captures a pos that matches the
                // shortened list.
                notifyItemRemoved(at);
                notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<Bookmark<DataBookmark>> call, Throwable t) {
                // A network or conversion failure leaves the list as it was.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void setClickListener(final ClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    /**
     * An inner class, so onClick can read the adapter's clicklistener and type. The whole row is
     * its click target, separate from the delete button.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text_name, text_number, text_number_page;
        ImageView deleteButton;


        public ViewHolder(final View view) {
            super(view);
            text_name = view.findViewById(R.id.text);
            text_number = view.findViewById(R.id.number);
            text_number_page = view.findViewById(R.id.number_page);
            deleteButton = view.findViewById(R.id.btn_delete);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Taps are dropped until setClickListener has been called, and on a row still
            // animating out after a removal, which has no position.
            if (clicklistener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                clicklistener.itemClicked(view, getAdapterPosition(), type);

        }

    }

    /**
     * Both overloads only store the reference and do not notify the RecyclerView, so the caller
     * must refresh the rows. An ArrayList argument selects this more specific overload, with the
     * same effect.
     */
    public void setPosts(final ArrayList<BookmarksItem> adapterEntities) {
        this.posts = adapterEntities;
    }
    public void setPosts(final List<BookmarksItem> adapterEntities) {
        this.posts = adapterEntities;
    }


}
