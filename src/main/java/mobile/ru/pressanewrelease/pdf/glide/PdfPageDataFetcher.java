/*
 * Renders one PDF page, or two pages side by side, into a PNG stream for Glide. loadData checks
 * the pages and the cancel flag, then renders each page with Pdfium at a size derived from its
 * point dimensions. When a second document is present it joins both pages on one canvas, then
 * encodes the result. The stream is held in a field so cleanup can close it. The page pair and the
 * PdfiumCore come from PdfPageLoader.
 */
package mobile.ru.pressanewrelease.pdf.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;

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

public class PdfPageDataFetcher implements DataFetcher<InputStream> {

    /**
     * Page points are multiplied by this to get pixels; short pages get the extra multiplier on
     * top.
     */
    private static final double DEFAULT_PDF_SCALE_MULTIPLIER = 1.6;
    private static final double DEFAULT_EXTRA_SCALE_MULTIPLIER = 1.5;

    private DataPages firstPage;
    private DataPages secondPage;

    private boolean isCancelled = false;
    private PdfiumCore pdfCore;
    private InputStream mInputStream;

    public PdfPageDataFetcher(Pair<DataPages, DataPages> pages,
                              PdfiumCore pdfiumCore) {
        this.firstPage = pages.first;
        this.secondPage = pages.second;
        this.pdfCore = pdfiumCore;
    }

    private InputStream bitmapToInputStream(Bitmap source) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 0, output);
        byte[] byteArray = output.toByteArray();
        return new ByteArrayInputStream(byteArray);
    }

    /**
     * Example: a 595 x 842 point page becomes 952 x 1347 pixels, and 1347 / 1000 rounds to 1, so
     * it is scaled again to 1428 x 2020. Pages at least 1500 pixels high after the first scale
     * skip the extra step. RGB_565 uses half the memory of ARGB_8888 and has no alpha.
     */
    private Bitmap getPdfPageBitmap(PdfDocument pdfDocument, int pageIndex) {
        pdfCore.openPage(pdfDocument, pageIndex);
        int width = (int) (pdfCore.getPageWidthPoint(pdfDocument, pageIndex) * DEFAULT_PDF_SCALE_MULTIPLIER);
        int height = (int) (pdfCore.getPageHeightPoint(pdfDocument, pageIndex) * DEFAULT_PDF_SCALE_MULTIPLIER);
        if (Math.round(height / 1000.0) <= 1) {
            width *= DEFAULT_EXTRA_SCALE_MULTIPLIER;
            height *= DEFAULT_EXTRA_SCALE_MULTIPLIER;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        pdfCore.renderPageBitmap(pdfDocument, bitmap, pageIndex, 0, 0,
                width, height);
        return bitmap;
    }

    /**
     * Both page bitmaps are recycled once drawn into the merged one, so only the merged bitmap
     * stays in memory.
     */
    private Bitmap getTwoPdfPagesBitmap(PdfDocument firstPdfDocument, int firstPageIndex, PdfDocument secondPdfDocument, int secondPageIndex) {
        Bitmap bitmap1 = getPdfPageBitmap(firstPdfDocument, firstPageIndex);
        Bitmap bitmap2 = getPdfPageBitmap(secondPdfDocument, secondPageIndex);
        Bitmap bitmap = mergeBitmaps(bitmap1, bitmap2);
        bitmap1.recycle();
        bitmap2.recycle();
        return bitmap;
    }

    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        // The merged width is the sum of both widths, while the height is taken from the first
        // page only.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);
        return bmOverlay;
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
        // The id is Glide's cache key, so a page pair gets a key distinct from its first page
        // alone.
        if (firstPage != null && secondPage != null) {
            return firstPage.pdf + secondPage.pdf;
        }
        return firstPage != null ? firstPage.pdf : null;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // Returns no data if the fetch was cancelled before it started or if the first page has no
        // open document.
        if (firstPage == null && secondPage == null
                || isCancelled
                || firstPage.pdfDocument == null) {
            return null;
        }
        Bitmap bitmap;
        // Two pages are rendered only when the second one also has a document; otherwise the first
        // is rendered alone.
        if (secondPage != null && secondPage.pdfDocument != null) {
            // DataPages.page counts from 1, while Pdfium page indexes count from 0.
            bitmap = getTwoPdfPagesBitmap(firstPage.pdfDocument, firstPage.page - 1, secondPage.pdfDocument, secondPage.page - 1);
        } else {
            Log.d("PdfRenderer", "generating bitmap of " + getId());
            bitmap = getPdfPageBitmap(firstPage.pdfDocument, firstPage.page - 1);
        }
        // Kept in a field so cleanup can close it after Glide has read it.
        mInputStream = bitmapToInputStream(bitmap);
        return mInputStream;
    }
}
