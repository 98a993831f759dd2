/*
 * Renders a landscape preview spread from a list of separate single-page PDF documents rather than
 * one shared document. The list arrives through setPendingPdfDocument, which stores it and calls
 * promise, and promise then calls loadPage for the fragment's page index. getBitmapConstructor
 * joins the first page of the first two documents into one bitmap. loadLandscapePage builds a pair
 * of page entries pointing at those same documents and passes it to Glide through PdfPageLoader.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.fragment;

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
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.glide.PdfPageLoader;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.BasePdfPage;

public class LandPdfPreviewPage extends BasePdfPage<List<PdfDocument>> {

    /**
     * Holds one document per half of the spread, index 0 for the left page and index 1 for the
     * right. setPendingPdfDocument replaces the whole list.
     */
    private List<PdfDocument> documentList;
    private List<DataPages> pages;


    /**
     * Renders page 0 of the document at pageNumber. Returns null when the list is null or empty or
     * has no such index: with a one-document list, pageNumber 1 gives null because 1 - 1 = 0 is
     * less than 1.
     */
    private Bitmap getBitmap(List<PdfDocument> documentList, int pageNumber) {
        if (documentList == null || documentList.isEmpty()) {
            return null;
        }
        if (documentList.size() - 1 < pageNumber) {
            return null;
        }
        return loadBitmapFromDocument(pdfiumCore, documentList.get(pageNumber), 0);
    }

    public static LandPdfPreviewPage newInstance(@NonNull PdfiumCore pdfiumCore,
                                                 List<PdfDocument> documentList,
                                                 List<DataPages> pages,
                                                 int page) {
        LandPdfPreviewPage fragment = new LandPdfPreviewPage();
        fragment.setup(pdfiumCore, documentList, page);
        fragment.pages = pages;
        return fragment;
    }

    private void setup(@NonNull PdfiumCore pdfiumCore, List<PdfDocument> documentList, int page) {
        super.setupPdf(pdfiumCore, page);
        this.documentList = documentList;
    }

    /**
     * Position is ignored: every spread built here comes from documents 0 and 1, so the fragment
     * shows whichever pair was last set.
     */
    @Override
    protected Callable<Bitmap> getBitmapConstructor(final int position) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap previous = getBitmap(documentList, 0);

                Bitmap next = getBitmap(documentList, 1);

                // Without a second document the first bitmap is itself the result, so it is
                // returned without being recycled. After a merge both source bitmaps are recycled,
                // because only the merged copy is kept.
                if (next != null) {
                    Bitmap result = mergeBitmaps(previous, next);
                    previous.recycle();
                    next.recycle();
                    return result;
                }
                return previous;
            }
        };
    }

    @Override
    protected List<PdfDocument> getForPromise() {
        return documentList;
    }

    protected synchronized void loadLandscapePage(int position) {
        final Context context = getContext();
        final int color = ContextCompat.getColor(context, android.R.color.transparent);
        final ColorDrawable transparentDrawable = new ColorDrawable(color);

        int pdfPagePosition = -1;
        int pdfPortraitPosition = position;
        // Uses the same position mapping as LandPdfPage: 0 and, with an even count,
        // pages.size() / 2 + 1 are single pages, and otherwise position n uses entries 2n-3 and
        // 2n-2. pdfPagePosition stays -1 when there is no right half.
        if (position == 0 || position == pages.size() / 2 + 1 && pages.size() % 2 == 0) {
            if (pdfPortraitPosition != 0){
                pdfPortraitPosition = pages.size() - 1;
            }
        } else {
            pdfPortraitPosition = (pdfPortraitPosition - 1) * 2 - 1;
            pdfPagePosition = pdfPortraitPosition + 1;
        }

        // Copies keep the shared pages entries unchanged. Each half points at the one page (page
        // 1, as PdfPageDataFetcher counts) of its own document: the first, then the second.
        DataPages left = new DataPages(pages.get(pdfPortraitPosition));
        left.pdfDocument = documentList.get(0);
        left.page = 1;

        DataPages right = null;
        if (pdfPagePosition != -1) {
            right = new DataPages(pages.get(pdfPagePosition));
            right.pdfDocument = documentList.get(1);
            right.page = 1;
        }

        Pair<DataPages, DataPages> objects = new Pair<>(left, right);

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
    protected void promise(List<PdfDocument> v, boolean isCreated) {
        // Loads when the list is non-null and either holds documents or the creation flag is true.
        // A null list, or an empty list before creation, loads nothing.
        if (v != null && !(v.isEmpty() && !isCreated)) {
            loadPage(pageIndex);
        }
    }

    /**
     * Null or empty lists are dropped, so a later empty delivery cannot replace documents already
     * held. The current creation flag is passed so that promise can decide whether to load.
     */
    @Override
    public void setPendingPdfDocument(List<PdfDocument> pdfDocument) {
        if (pdfDocument != null && !pdfDocument.isEmpty()) {
            this.documentList = pdfDocument;
            promise(pdfDocument, isCreated.get());
        }
    }
}
