/*
 * Lists Theme names as text rows from list_row in a RecyclerView and forwards taps with the type
 * "edition". It follows the same ClickListener contract and null-safe count as the two cover
 * adapters, but binds only text.
 */
package mobile.ru.pressanewrelease.fr.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mobile.ru.pressanewrelease.R;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.ItemViewHolder> {
    Context mcontext;
    String type = "edition";
    private ClickListener clicklistener = null;
    private List<Theme> mItems;

    public RVAdapter(Context mcontext, List<Theme> mItems) {
        this.mcontext = mcontext;
        this.mItems = mItems;
    }

    @Override
    public int getItemCount() {
        // A null theme list gives zero rows instead of an exception.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Theme item = mItems.get(position);
        // A null name shows as empty text in the TextView.
        holder.mTextView.setText(item.getName());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new ItemViewHolder(v);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;
    }

    /**
     * Swaps the reference; the caller must notify the RecyclerView for the change to appear.
     */
    public void setPosts(List<Theme> mlist) {
        this.mItems = mlist;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The click listener is attached to the whole row view.
            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(R.id.list_item);
        }

        @Override
        public void onClick(View view) {
            if (clicklistener != null){
                // Passes the adapter position, which may be NO_POSITION (-1) during a removal,
                // together with "edition".
                clicklistener.itemClicked(view, getAdapterPosition(), type);
            }
        }
    }
}
