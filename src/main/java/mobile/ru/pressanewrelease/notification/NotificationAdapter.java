/*
 * Shows notification items as RecyclerView rows and lets the user remove one through the server.
 * Each row displays the item's name, and its delete button opens a popup whose single choice calls
 * remove with the bound position and the item's edition id. remove asks getNotificationChanges to
 * drop that edition and, once the server answers with data, deletes the item from the posts list
 * and notifies the adapter. The list is held by reference, so the caller's list shrinks too, and
 * it must be set before rows can appear.
 */
package mobile.ru.pressanewrelease.notification;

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

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    Context mContext;
    /**
     * Same list object the caller passed in, and remove mutates it. It is null until set, which
     * getItemCount treats as zero rows.
     */
    private List<ItemNotification> posts;
    private OnItemClickListener2<DownloadsAdapter.DownloadsAdapterEntity, DownloadsAdapter.DownloadsAdapterEntity> clickListener;
    private ClickListener clicklistener = null;

    public NotificationAdapter(Context context) {
        mContext = context;
    }

    public NotificationAdapter(Context context, ArrayList<ItemNotification> notif) {
        mContext = context;
        this.posts = notif;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text_notification;
        ImageView deleteButton;

        public ViewHolder(final View itemView) {
            super(itemView);
            text_notification = itemView.findViewById(R.id.text);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return (null != posts ? posts.size() : 0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final ItemNotification post = posts.get(pos);
        holder.text_notification.setText(post.getName());


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A fresh popup is built on each click and holds one entry, so any choice in it
                // removes the row.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{"Удалить"});
                final ListPopupWindow popupWindow = new ListPopupWindow(v.getContext());
                popupWindow.setAnchorView(v);
                popupWindow.setContentWidth(ListPopupWindow.WRAP_CONTENT);
                // Integer division of the row's current width: a 900 px row gives a 300 px popup,
                // and so does a 901 px row.
                popupWindow.setWidth(holder.itemView.getWidth() / 3);
                popupWindow.setAdapter(adapter);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // The edition id goes out as a string, e.g. 42 becomes "42"; the popup
                        // closes at once, before the server answers.
                        remove(pos, String.valueOf(post.getIdEdition()));
                        popupWindow.dismiss();
                    }
                });
                popupWindow.show();
            }
        });

    }

    public void remove(final int pos, String idEdition) {
        // The item is taken now, before the request, so the callback can find it again even if
        // positions change meanwhile. An out-of-range pos throws here, before any request is sent.
        final ItemNotification item = posts.get(pos);

        Call<NC<DataNC>> callREGUNREG = PressHttpService.getApi().getNotificationChanges(PressHttpService.USER_FULL_ACCESS_TOKEN, idEdition, 0);
        // enqueue runs the call asynchronously, so nothing changes locally until a callback
        // arrives.
        callREGUNREG.enqueue(new Callback<NC<DataNC>>() {
            @Override
            public void onResponse(Call<NC<DataNC>> call, Response<NC<DataNC>> response) {
                // An HTTP error or a refused change (no data) leaves the row and says so.
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Retrofit on Android delivers onResponse on the main thread, so the list and
                // adapter can be changed here directly. The row is found again by its item, since
                // other removals may have shifted it while this request was in flight.
                int at = posts.indexOf(item);
                // indexOf compares with equals, which ItemNotification doesn't override, so only
                // this exact object matches; -1 means it is already gone.
                if (at < 0) return;
                posts.remove(at);
                // notifyItemRemoved animates the single row. The full refresh after it rebinds the
                // visible rows, which also renews the positions captured by their click handlers.
                notifyItemRemoved(at);
                notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<NC<DataNC>> call, Throwable t) {
                // A network or parse failure leaves the row in place and shows the generic error
                // toast.
                Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;
    }

    /**
     * Only swaps the reference and calls no notify method, so the view updates only when the
     * caller notifies the adapter.
     */
    public void setPosts(ArrayList<ItemNotification> posts) {
        this.posts = posts;
    }

    /**
     * Overload for any List; Java picks the ArrayList version when the argument's static type is
     * ArrayList.
     */
    public void setPosts(List<ItemNotification> posts) {
        this.posts = posts;
    }

}
