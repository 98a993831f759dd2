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
import mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters.BasePdfiumViewPagerAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.fragment.PortraitPdfPage;

/**
 * Shows two PDF pages side by side as one landscape spread. The first page, and the last of an
 * even count, are shown alone.
 */
public class LandPdfPage extends PortraitPdfPage {

    private List<DataPages> pages;

    public LandPdfPage() {
    }

    public static LandPdfPage newInstance(@NonNull PdfiumCore pdfiumCore,
                                          PdfDocument pdfDocument,
                                          List<DataPages> pages,
                                          int page) {
        LandPdfPage fragment = new LandPdfPage();
        fragment.setup(pdfiumCore, pdfDocument, page);
        fragment.pages = pages;
        return fragment;
    }

    @Override
    protected Callable<Bitmap> getBitmapConstructor(final int position) {
        return new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // FIRST_PAGE and LAST_PAGE stand for the single first and last pages
                if (position == BasePdfiumViewPagerAdapter.FIRST_PAGE || position == BasePdfiumViewPagerAdapter.LAST_PAGE) {
                    int page = position == BasePdfiumViewPagerAdapter.FIRST_PAGE ? 0 : pdfiumCore.getPageCount(pdfDocument) - 1;
                    return loadBitmapFromDocument(pdfiumCore, pdfDocument, page);
                }
                // Position n renders pages 2n-1 and 2n, e.g. position 3 gives pages 5 and 6. Page
                // 0 is only reached through FIRST_PAGE.
                int previousPage = position + (position - 1);

                Bitmap previous = loadBitmapFromDocument(pdfiumCore, pdfDocument, previousPage);

                Bitmap next = loadBitmapFromDocument(pdfiumCore, pdfDocument, previousPage + 1);

                Bitmap result = mergeBitmaps(previous, next);

                // Both source bitmaps are recycled once merged; only result is returned.
                previous.recycle();
                next.recycle();
                return result;
            }
        };
    }

    @Override
    public int getPageNumber(int position) {
        // Index of the spread's left page: position 0 gives 0, position 3 gives 5.
        return position == 0 ? 0 : position - 1 + position;
    }

    protected synchronized void loadLandscapePage(int position) {
        final Context context = getContext();
        final int color = ContextCompat.getColor(context, android.R.color.transparent);
        final ColorDrawable transparentDrawable = new ColorDrawable(color);

        Pair<DataPages, DataPages> objects;
        // Positions 0 and pages.size() / 2 + 1 hold a single page. With 10 pages, position 6 shows
        // only page 9; with an odd count the last position holds a pair.
        if (position == 0 || position == pages.size() / 2 + 1 && pages.size() % 2 == 0) {
            int pdfpage = position == 0 ? position : pages.size() - 1;
            DataPages left = pages.get(pdfpage);
            objects = new Pair<>(left, null);
        } else {
            // Position n shows list entries 2n-3 and 2n-2, e.g. position 3 gives entries 3 and 4.
            int pdfpage = (position - 1) * 2 - 1;
            DataPages left = pages.get(pdfpage);
            DataPages right = pages.get(pdfpage + 1);
            objects = new Pair<>(left, right);
        }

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
        int position;
        // Page indexes shift by one because spread 0 is the lone first page. FIRST_PAGE and
        // LAST_PAGE select the first and last single pages; any other value loads nothing.
        if (pageIndex >= 0 && pageIndex <= pages.size() - 1) {
            position = pageIndex + 1;
        } else if (pageIndex == BasePdfiumViewPagerAdapter.FIRST_PAGE || pageIndex == BasePdfiumViewPagerAdapter.LAST_PAGE) {
            if (pageIndex == BasePdfiumViewPagerAdapter.FIRST_PAGE) {
                position = 0;
            } else {
                position = pages.size() / 2 + 1;
            }
        } else {
            return;
        }
        if (pdfDocument != null && isCreated) {
            // Falls back to the single-page load when the spread's left entry has no document
            // yet.
            if (pages.get(pageIndex == BasePdfiumViewPagerAdapter.FIRST_PAGE ? 0 : pageIndex == BasePdfiumViewPagerAdapter.LAST_PAGE ? pages.size() - 1 : pageIndex * 2 - 1).pdfDocument != null) {
                loadLandscapePage(position);
            } else {
                loadPage(pageIndex);
            }
        }
    }
}
