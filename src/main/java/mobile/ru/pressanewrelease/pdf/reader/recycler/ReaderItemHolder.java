/*
 * Shows one page entry as a list row: a preview image loaded by Glide through
 * PdfPagePreviewLoader, the page number as text, and a container whose selected state marks the
 * chosen row. On a tap the holder first reports the entry and its position to the click listener.
 * It then reports itself to the selection listener, which for the adapter deselects the previously
 * tapped holder and broadcasts the position to every holder through onSelected. Finally it marks
 * itself selected. handleSelection is the one place the visual state changes, whether from bind, a
 * tap or a broadcast.
 */
package mobile.ru.pressanewrelease.pdf.reader.recycler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnAdapterItemClickListener;
import mobile.ru.pressanewrelease.base.custom.GlideShowProgressViewListener;
import mobile.ru.pressanewrelease.base.utils.StringUtils;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.glide.PdfPagePreviewLoader;

public class ReaderItemHolder extends RecyclerView.ViewHolder implements OnSelectedListener {
    private ImageView imgPage;
    private TextView pdfName;
    private ProgressBar progressBar;
    private OnAdapterItemClickListener<DataPages, Integer> clickListener;
    private RelativeLayout container;
    private OnViewHolderSelectedListener selectedListener;

    public ReaderItemHolder(View itemView,
                            OnAdapterItemClickListener<DataPages, Integer> clickListener,
                            OnViewHolderSelectedListener selectedListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.selectedListener = selectedListener;

        container = itemView.findViewById(R.id.img_container);
        imgPage = itemView.findViewById(R.id.img_main);
        pdfName = itemView.findViewById(R.id.tv_pdf_name);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }

    public void bind(final DataPages data, boolean isSelected) {
        Context context = itemView.getContext();
        // A transparent drawable serves as both placeholder and error image, so a row shows
        // nothing until the page preview arrives or if it fails.
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent));

        Glide.with(context)
                .using(new PdfPagePreviewLoader(context))
                .load(data)
                .placeholder(cd)
                .error(cd)
                .fitCenter()
                .listener(new GlideShowProgressViewListener<DataPages>(progressBar))
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(imgPage);

        pdfName.setText(StringUtils.toString(data.page));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured in bind, because the row
                // may have moved since it was bound.
                int adapterPosition = getAdapterPosition();
                clickListener.onClick(data, adapterPosition);

                // The adapter clears every other row first, and then this holder marks itself
                // selected.
                selectedListener.onItemSelected(ReaderItemHolder.this, adapterPosition);
                // Selecting itself after the broadcast matters: the broadcast already turned this
                // row on if positions match, and this keeps it on even if they differ.
                handleSelection(true);
            }
        };

        // A recycled holder keeps the previous row's selected state, so every bind applies the
        // state the adapter passes in.
        handleSelection(isSelected);
        itemView.setOnClickListener(listener);
    }

    /**
     * Only the container's selected flag changes, so the selected look comes from the container's
     * state-dependent background.
     */
    public void handleSelection(boolean isSelected) {
        container.setSelected(isSelected);
    }

    //Handler for selected item. Every holder registered for handle position select
    @Override
    public void onSelected(int selectedPosition) {
        // Each holder compares its own current position, so a broadcast of 3 turns the holder at 3
        // on and every other holder off.
        handleSelection(getAdapterPosition() == selectedPosition);
    }
}
