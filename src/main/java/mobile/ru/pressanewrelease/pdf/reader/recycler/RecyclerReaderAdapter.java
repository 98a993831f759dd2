/*
 * Adapter for the page list that creates ReaderItemHolders and binds each one with whether its
 * position equals selectedPosition. Every holder it creates is kept in onItemSelectedHandlers.
 * setSelectedItem stores the position and notifies each of them so it selects or deselects itself.
 * A holder calls onItemSelected on a tap, which deselects the last tapped holder and then does the
 * same broadcast. The click listener is handed to each holder when the holder is created, so one
 * set later does not reach holders that already exist.
 */
package mobile.ru.pressanewrelease.pdf.reader.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnAdapterItemClickListener;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;

public class RecyclerReaderAdapter extends RecyclerView.Adapter<ReaderItemHolder> implements OnViewHolderSelectedListener {

    private List<DataPages> data;
    private OnAdapterItemClickListener<DataPages, Integer> clickListener;
    private ReaderItemHolder lastSelectedHolder;

    /**
     * NO_POSITION means nothing is selected, since no row has that position.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Holds every holder ever created, recycled ones included, so a broadcast reaches all rows
     * currently on screen.
     */
    private List<OnSelectedListener> onItemSelectedHandlers = new ArrayList<>();

    @Override
    public int getItemCount() {
        // Null data shows an empty list instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(ReaderItemHolder holder, int position) {
        // Rows bound after a selection change read selectedPosition here, which covers holders
        // that missed the broadcast.
        holder.bind(data.get(position), selectedPosition == position);
    }

    @Override
    public ReaderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ReaderItemHolder holder = new ReaderItemHolder(inflater.inflate(R.layout.item_pdf_reader, parent, false),
                clickListener, this);


        onItemSelectedHandlers.add(holder);
        return holder;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, int position) {
        if (lastSelectedHolder != null)
            lastSelectedHolder.handleSelection(false);
        // The cast assumes only this adapter's holders report taps.
        lastSelectedHolder = (ReaderItemHolder) holder;

        // Also clears a row selected through setSelectedItem, which no tap made.
        setSelectedItem(position);
    }

    public void setData(List<DataPages> data) {
        // A null list is ignored and the previous one is kept.
        if (data != null)
            this.data = data;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener<DataPages, Integer> clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedItem(int position) {
        // For example, setSelectedItem(3) stores 3, so later binds select row 3, and then each
        // existing holder compares its own position with 3.
        selectedPosition = position;
        for (OnSelectedListener onSelectedListener : onItemSelectedHandlers)
            onSelectedListener.onSelected(position);
    }
}
