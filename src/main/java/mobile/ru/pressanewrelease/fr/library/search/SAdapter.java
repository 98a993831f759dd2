/*
 * Shows search results in a RecyclerView, one text row per ItemSearchResponce, and forwards row
 * taps to a ClickListener with the adapter position and the tag in type. setPosts only swaps the
 * list reference, so the caller has to call notifyDataSetChanged afterwards for the view to
 * redraw.
 */
package mobile.ru.pressanewrelease.fr.library.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.fr.library.ClickListener;

public class SAdapter extends RecyclerView.Adapter<SAdapter.ItemViewHolder> {

    private ClickListener clicklistener = null;
    private List<ItemSearchResponce> mItems;
    Context mcontext;
    /**
     * Passed unchanged as the third argument of every click callback.
     */
    String type = "pop";

    public SAdapter(Context context) {
        mcontext = context;
    }


    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String name = mItems.get(position).getName();
        // Names longer than 30 characters are cut to their first 30 and given two dots: a
        // 35-character name shows as 30 characters plus "..", while a 30-character name shows
        // whole. A null name throws here.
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
                clicklistener.itemClicked(v, getAdapterPosition(), type);
            }

        }
    }

    public void setPosts(List<ItemSearchResponce> mItems) {
        this.mItems = mItems;

    }
}
