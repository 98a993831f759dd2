/*
 * Lists ThemeEdition names as text rows and reports taps to a ClickListener with the row position
 * and the tag "edition". setPosts replaces the rows wholesale, while addPosts appends rows and
 * tells the RecyclerView which range was inserted.
 */
package mobile.ru.pressanewrelease.fr.library.totheme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;

public class ThemeEditionAdapter extends RecyclerView.Adapter<ThemeEditionAdapter.ItemViewHolder> {

    private ClickListener clicklistener = null;
    private List<ThemeEdition> mItems;
    Context mcontext;
    String type="edition";

    public ThemeEditionAdapter(Context context) {
        mcontext = context;
    }

    /**
     * Appends after the current last row and notifies only that range. With 10 rows and 5 new
     * ones, the items land at positions 10 to 14 and notifyItemRangeInserted(10, 5) is sent.
     */
    public void addPosts(List<ThemeEdition> mItems_add) {

        // Creates the list lazily, so an append works even before setPosts has been called.
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        int lastPosition = mItems.size();

        mItems.addAll(mItems_add);
        notifyItemRangeInserted(lastPosition, mItems_add.size());
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String name = mItems.get(position).getName();
        // Longer names keep their first 30 characters plus two dots; shorter ones show whole.
        String result_str = name.length() > 30 ? name.substring(0, 30) + ".." : name;
        holder.mTextView.setText(result_str);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new ItemViewHolder(view);
    }


    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;

        public ItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            mTextView = v.findViewById(R.id.list_item);

        }

        @Override
        public void onClick(View v) {

            if (clicklistener != null) {
                clicklistener.itemClicked(v, getAdapterPosition(),type);
            }

        }
    }

    /**
     * Replaces the list reference without notifying, and later addPosts calls append into this
     * same list object.
     */
    public void setPosts(List<ThemeEdition> mItems) {
        this.mItems = mItems;
    }
}
