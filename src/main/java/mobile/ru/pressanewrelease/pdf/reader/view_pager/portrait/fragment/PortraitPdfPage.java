/*
 * Displays one PDF page in a pager fragment. The document is either passed at creation or
 * delivered later through setPendingPdfDocument. Both paths lead to promise, which calls
 * loadPortraitPage only when the document field is set and the creation flag is true; a document
 * delivered before that is only stored. loadPortraitPage wraps the page's entry in a pair and
 * hands it to Glide via PdfPageLoader, while getBitmapConstructor renders a page directly through
 * PdfiumCore.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.Target;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.List;
import java.util.concurrent.Callable;

import mobile.ru.pressanewrelease.base.custom.GlideShowProgressViewListener;
import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.glide.PdfPageLoader;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.BasePdfPage;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.PageNumberHolder;

public class PortraitPdfPage extends BasePdfPage<PdfDocument> implements PageNumberHolder {

    private List<DataPages> pages;
    /**
     * Protected so that LandPdfPage can read it. It stays null until it is passed to setup or
     * delivered.
     */
    protected PdfDocument pdfDocument;

    @Override
    protected PdfDocument getForPromise() {
        return this.pdfDocument;
    }

    public PortraitPdfPage() {
    }

    public static PortraitPdfPage newInstance(@NonNull PdfiumCore pdfiumCore,
                                              PdfDocument pdfDocument,
                                              List<DataPages> pages,
                                              int page) {
        PortraitPdfPage pdfPage = new PortraitPdfPage();
        pdfPage.setup(pdfiumCore, pdfDocument, page);
        pdfPage.pages = pages;
        return pdfPage;
    }

    /**
     * Renders page number position of the held document. The log call dereferences pdfDocument, so
     * this may only run after a document is set.
     */
    @Override
    protected Callable<Bitmap> getBitmapConstructor(final int position) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Log.d(PortraitPdfPage.class, "Try to open pdfDocument: " + pdfDocument.hashCode());
                return loadBitmapFromDocument(pdfiumCore, pdfDocument, position);
            }
        };
    }

    /**
     * Position is ignored; the index given at creation is returned.
     */
    @Override
    public int getPageNumber(int position) {
        return pageIndex;
    }

    protected synchronized void loadPortraitPage(int page) {
        final Context context = getContext();
        final int color = ContextCompat.getColor(context, android.R.color.transparent);
        final ColorDrawable transparentDrawable = new ColorDrawable(color);

        Pair<DataPages, DataPages> objects;
        // An entry without its own document is copied, pointed at this fragment's document and set
        // to page 1, which leaves the shared list unchanged. An entry that already has a document
        // is loaded as it is. The check reads pageIndex while the entry comes from page, and these
        // match because promise passes pageIndex.
        if (pages.get(pageIndex).pdfDocument == null) {
            DataPages dataPages = new DataPages(pages.get(page));
            dataPages.page = 1;
            dataPages.pdfDocument = pdfDocument;
            objects = new Pair<>(dataPages, null);
        } else {
            objects = new Pair<>(pages.get(page), null);
        }

        Log.d("PDF_DEBUG", "pdfDocument = " + pdfDocument + ", page = " + page
                + ", pdfpage = " + objects.first.page);

        pdfView.setVisibility(View.VISIBLE);

        Glide
                .with(context)
                .using(new PdfPageLoader(context))
                .load(objects)
                .placeholder(transparentDrawable)
                .error(transparentDrawable)
                .fitCenter()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new GlideShowProgressViewListener<>(progressBar))
                .priority(Priority.IMMEDIATE)
                .into(pdfView);
    }

    @Override
    protected void promise(PdfDocument v, boolean isCreated) {
        // Reads the field rather than v; when called from setPendingPdfDocument the two are the
        // same.
        if (pdfDocument != null && isCreated) {
            loadPortraitPage(pageIndex);
        }
    }

    @Override
    public void setPendingPdfDocument(PdfDocument pdfDocument) {
        // A null delivery is ignored and keeps any document already held.
        if (pdfDocument != null) {
            Log.d(this, "Obtain pdfDocument: " + pdfDocument.hashCode());
            this.pdfDocument = pdfDocument;
            promise(this.pdfDocument, isCreated.get());
        }
    }

    /**
     * LandPdfPage calls this as well. The document may be null, as the preview adapter passes it,
     * and then arrives later through setPendingPdfDocument.
     */
    protected void setup(@NonNull PdfiumCore pdfiumCore, PdfDocument pdfDocument, int page) {
        super.setupPdf(pdfiumCore, page);
        this.pdfDocument = pdfDocument;
    }
}
