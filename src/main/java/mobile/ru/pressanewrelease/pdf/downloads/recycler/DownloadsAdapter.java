/*
 * Shows downloaded issues as rows, each with a page preview, a shortened issue number and a delete
 * button. setData stores the caller's list and sorts it newest first, and onBindViewHolder reads
 * it by position. Binding loads the preview through Glide with PdfPagePreviewLoader and wires the
 * row and delete clicks. A row tap goes to the listener's onClickItem. Choosing the popup's single
 * action passes the item to onClickItem2, then removes it from the shared list and notifies the
 * RecyclerView. DownloadsAdapterEntity.get builds rows from PdfEntity objects and attaches an open
 * PdfDocument to the preview page so it can be rendered locally.
 */
package mobile.ru.pressanewrelease.pdf.downloads.recycler;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.shockwave.pdfium.PdfDocument;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener2;
import mobile.ru.pressanewrelease.base.custom.GlideShowProgressViewListener;
import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.glide.PdfPagePreviewLoader;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadItemHolder> {

    /**
     * The caller's own list is kept, not a copy: setData reorders it and deletions remove from it,
     * so the caller sees both changes.
     */
    private List<DownloadsAdapterEntity> data;
    private OnItemClickListener2<DownloadsAdapterEntity, DownloadsAdapterEntity> clickListener;

    @Override
    public int getItemCount() {
        // Zero rows until setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(final DownloadItemHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final DownloadsAdapterEntity item = data.get(position);

        // Serves as both placeholder and error image, so the image area stays see-through while
        // the preview loads or if it fails.
        ColorDrawable transparentColor = new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent));

        // The custom loader renders the page from its PdfDocument when one is attached and
        // otherwise fetches the preview image by URL. IMMEDIATE priority puts these rows ahead of
        // other queued loads.
        Glide.with(context)
                .using(new PdfPagePreviewLoader(context))
                .load(item.previewPage)
                .placeholder(transparentColor)
                .error(transparentColor)
                .fitCenter()
                .listener(new GlideShowProgressViewListener<>(holder.progressBar))
                .crossFade()
                .priority(Priority.IMMEDIATE)
                .into(holder.mainImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because deletions shift rows after they
                // were bound; a row still animating out of the list has none.
                int adapterPosition = holder.getAdapterPosition();
                if (clickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    clickListener.onClickItem(data.get(adapterPosition));
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup offers a single entry, so any item click in it means delete.
                String[] deleteOps = new String[1];
                deleteOps[0] = "Удалить";

                ArrayAdapter adapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_dropdown_item, deleteOps);
                final ListPopupWindow popupWindow = new ListPopupWindow(v.getContext());
                popupWindow.setAnchorView(v);
                popupWindow.setContentWidth(ListPopupWindow.WRAP_CONTENT);
                // The popup spans the whole row width rather than the width of the anchoring
                // button.
                popupWindow.setWidth(holder.itemView.getWidth());
                popupWindow.setAdapter(adapter);
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener is given the item before it is removed from the list. A
                        // row already animating out of the list has no position and is left.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            popupWindow.dismiss();
                            return;
                        }
                        if (clickListener != null) {
                            // The listener is called before removal, so it still receives the
                            // entity for this row.
                            clickListener.onClickItem2(data.get(holder.getAdapterPosition()));
                        }
                        // Removing from data and then notifying removal at the same index keeps
                        // the list and the RecyclerView in step. The range change rebinds the rows
                        // from that index on, so their positions stay current.
                        data.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        notifyItemRangeChanged(adapterPosition, data.size());
                        popupWindow.dismiss();
                    }
                });

                popupWindow.show();
            }
        });

        // The number was already cut to at most its last seven characters by
        // DownloadsAdapterEntity.get.
        holder.pdfName.setText(item.number);
    }

    @Override
    public DownloadItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DownloadItemHolder(inflater.inflate(R.layout.item_pdf_download, parent, false));
    }

    /**
     * Sorts by downloadDate descending, so dates 100, 300, 200 end up as 300, 200, 100. The
     * comparator compares rhs to lhs to get that reversed order.
     */
    public void setData(List<DownloadsAdapterEntity> data) {
        this.data = data;
        final Comparator<DownloadsAdapterEntity> comp = new Comparator<DownloadsAdapterEntity>() {
            @Override
            public int compare(DownloadsAdapterEntity lhs, DownloadsAdapterEntity rhs) {
                return Long.valueOf(rhs.downloadDate).compareTo(Long.valueOf(lhs.downloadDate));
            }
        };
        Collections.sort(data, comp);
    }

    public void setOnItemClickListener(OnItemClickListener2<DownloadsAdapterEntity, DownloadsAdapterEntity> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Row model built from a stored PDF entity, holding what a row shows plus the PDF id and
     * download date.
     */
    public static class DownloadsAdapterEntity {
        public int pdfId;
        public String number;
        public long downloadDate;
        public DataPages previewPage;

        /**
         * Keeps the last seven characters of longer numbers, so "ABCDEFGHIJ" becomes "DEFGHIJ".
         * Numbers of seven or fewer characters pass through unchanged.
         */
        private String cutNumber(String number) {
            if (number.length() > 7) {
                Log.d(DownloadsAdapterEntity.class, number);
                number = number.substring(number.length() - 7, number.length());
            }
            return number;
        }

        /**
         * Uses the first entry of dataPagesList as the preview, so that list must hold at least
         * one page. Setting pdfDocument changes the shared DataPages object itself, and
         * PdfPagePreviewLoader then renders it from the open document instead of downloading its
         * preview.
         */
        public static DownloadsAdapterEntity get(PdfEntity pdfEntity, PdfDocument pdfDocument) {
            DownloadsAdapterEntity downloadsEntity = new DownloadsAdapterEntity();
            downloadsEntity.number = downloadsEntity.cutNumber(pdfEntity.number);
            downloadsEntity.downloadDate = pdfEntity.downloadDate;
            downloadsEntity.pdfId = pdfEntity.id;

            downloadsEntity.previewPage = pdfEntity.dataPagesList.get(0);

            if (downloadsEntity.previewPage != null) {
                downloadsEntity.previewPage.pdfDocument = pdfDocument;
            }

            return downloadsEntity;
        }
    }
}
