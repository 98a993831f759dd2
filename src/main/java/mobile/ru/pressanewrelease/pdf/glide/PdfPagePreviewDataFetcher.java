/*
 * Renders a single PDF page as a preview image at the size Glide requests and hands it over as a
 * PNG stream. PdfPagePreviewLoader creates it only for pages that already carry an open
 * PdfDocument. loadData renders the page, encodes it and keeps the stream so cleanup can close it
 * later.
 */
package mobile.ru.pressanewrelease.pdf.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;

public class PdfPagePreviewDataFetcher implements DataFetcher<InputStream> {

    private DataPages model;
    private boolean isCancelled = false;
    private PdfiumCore pdfCore;
    private InputStream mInputStream;

    /**
     * Target size passed in by Glide; the page is rendered into a bitmap of exactly these pixel
     * dimensions.
     */
    int width;
    int height;

    public PdfPagePreviewDataFetcher(DataPages model,
                              PdfiumCore pdfiumCore, int width, int height) {
        this.model = model;
        this.pdfCore = pdfiumCore;
        this.width = width;
        this.height = height;
    }

    private InputStream bitmapToInputStream(Bitmap source) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 does not change the output.
        source.compress(Bitmap.CompressFormat.PNG, 0, output);
        byte[] byteArray = output.toByteArray();
        return new ByteArrayInputStream(byteArray);
    }

    private Bitmap getPdfPageBitmap(PdfDocument pdfDocument, int pageIndex) {
        pdfCore.openPage(pdfDocument, pageIndex);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        pdfCore.renderPageBitmap(pdfDocument, bitmap, pageIndex, 0, 0,
                width, height);
        return bitmap;
    }


    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public void cleanup() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mInputStream = null;
            }
        }
    }

    @Override
    public String getId() {
        // The preview name doubles as Glide's cache key, so pages sharing a preview name share
        // cached images.
        return model != null? model.preview: null;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Cancellation is checked only here, before rendering starts.
        if (model == null || isCancelled || model.pdfDocument == null) {
            return null;
        }

        Log.d("PdfPreview", "generating preview of " + model.preview);
        // DataPages.page counts from 1, while Pdfium page indexes count from 0.
        Bitmap bitmap = getPdfPageBitmap(model.pdfDocument, model.page - 1);

        mInputStream = bitmapToInputStream(bitmap);
        return mInputStream;
    }
}
