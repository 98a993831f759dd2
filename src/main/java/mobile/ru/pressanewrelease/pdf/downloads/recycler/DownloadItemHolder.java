/*
 * Caches the views of one downloaded-issue row: preview image, title, delete button and loading
 * spinner. The adapter can then bind a row without looking its views up again.
 */
package mobile.ru.pressanewrelease.pdf.downloads.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mobile.ru.pressanewrelease.R;

public class DownloadItemHolder extends RecyclerView.ViewHolder {
    public ImageView deleteButton;
    public ImageView mainImage;
    public TextView pdfName;
    public ProgressBar progressBar;

    public DownloadItemHolder(View itemView) {
        super(itemView);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        // Raises the delete button above its overlapping siblings in the row layout, so they
        // neither draw over it nor take its touches.
        deleteButton.bringToFront();
        mainImage = itemView.findViewById(R.id.img_main);
        pdfName = itemView.findViewById(R.id.tv_pdf_name);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}
