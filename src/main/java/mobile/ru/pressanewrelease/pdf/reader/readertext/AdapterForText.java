/*
 * Binds `Content` entries to rows of the `list_content` layout, showing title, subtitle and page
 * number. It reports row taps to a `ClickListener` together with the fixed type `"edition"`. The
 * list comes in through `setPosts` and is held by reference. The caller must call
 * `notifyDataSetChanged` afterwards for the rows to update.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;

public class AdapterForText extends RecyclerView.Adapter<AdapterForText.ItemViewHolder> {
    private List<Content> mItems;
    /**
     * Stays null until `setClickListener` is called; taps before that are ignored by `onClick`.
     */
    private ClickListener clicklistener = null;
    /**
     * Sent with every tap; the receiving activity acts only on the value `"edition"`.
     */
    String type = "edition";
    Context mcontext;


    public AdapterForText(Context context) {
        mcontext = context;
    }


    @Override
    public int getItemCount() {
        // A null list, before `setPosts`, counts as zero rows, so the `RecyclerView` can be
        // attached before the data arrives.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder viewHolder, final int i) {


        final Content content = mItems.get(i);
        // A null title or subtitle shows as empty text, so a recycled row keeps nothing of the
        // entry it showed before.
        viewHolder.content_title.setText(content.getTitle());
        viewHolder.content_subtitle.setText(content.getSubtitle());

        // The page is turned into text with `String.valueOf`, so page 12 shows as `"12"`.
        viewHolder.content_page_number.setText(String.valueOf(content.getPage()));
    }

    @Override
    public AdapterForText.ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_content, parent, false);

        return new ItemViewHolder(item);
    }

    public void setClickListener(ClickListener clicklistener) {
        this.clicklistener = clicklistener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView content_title;
        private TextView content_subtitle;
        private TextView content_page_number;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target, not just one of its text views.
            itemView.setOnClickListener(this);
            content_title = itemView.findViewById(R.id.content_title);
            content_subtitle = itemView.findViewById(R.id.content_subtitle);
            content_page_number = itemView.findViewById(R.id.content_page_number);

        }

        @Override
        public void onClick(View v) {
            if (clicklistener != null) {
                // `getAdapterPosition` gives the row's position in the adapter's data at the
                // moment of the tap, rather than the index it had when it was bound.
                clicklistener.itemClicked(v, getAdapterPosition(), type);
            }
        }
    }

    public void setPosts(List<Content> posts) {
        // Keeps the caller's list itself, with no copy. The caller must call
        // `notifyDataSetChanged` for the rows to be redrawn.
        this.mItems = posts;
    }
}
