/*
 * Landscape preview pager that fetches every shown page as its own PDF through the presenter.
 * getItem maps a position to a single first page, a single last page or a left/right pair, creates
 * a fragment with no document, registers it in pendingFragments under each URL it needs and starts
 * the downloads. Single pages are filled through the inherited callback and injectPendingDocument;
 * pairs use two inline callbacks that gather both documents before passing them on. getPageNumber
 * reports the left page of each spread.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape;

import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenterCallback;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters.BasePdfPreviewViewPagerAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.fragment.LandPdfPreviewPage;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.PortraitPdfPreviewAdapter;

/**
 * Landscape preview. Middle positions show two pages side by side, while the first position,
 * and the last for an even page count, show one page each.
 */
public class LandPdfPreviewAdapter extends BasePdfPreviewViewPagerAdapter<LandPdfPreviewPage> {

    private List<DataPages> pages;

    public LandPdfPreviewAdapter(FragmentManager fm, PdfiumCore pdfiumCore, PdfPresenter pdfPresenter, List<DataPages> pages) {
        super(fm, pdfiumCore, pdfPresenter);
    }

    @Override
    public int getCount() {
        // For example, 10 entries give 6 positions: entry 0 alone, four pairs (1-2, 3-4, 5-6,
        // 7-8), then entry 9 alone. 9 entries give 5: entry 0 alone, then four pairs.
        return data == null ? 0 : data.size() / 2 + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is FIRST_PAGE, the last position is LAST_PAGE only for an even entry count,
        // and every other position is a pair.
        int pagePosition;
        if (position == 0)
            pagePosition = FIRST_PAGE;
        else if (position == getCount() - 1 && data.size() % 2 == 0)
            pagePosition = LAST_PAGE;
        else
            pagePosition = position;

        LandPdfPreviewPage f;
        if (pagePosition == FIRST_PAGE) {
            // Position is 0 here, so this is entry 0.
            DataPages firstPageData = data.get(position);
            // The fragment starts with a null document and index 0; the downloaded document is
            // injected into it later.
            f = LandPdfPreviewPage.newInstance(pdfiumCore, null, data, 0);
            pendingFragments.put(firstPageData.pdf, new WeakReference<>(f));

            // A fresh inherited callback is made for each single page; it fills the fragment
            // through injectPendingDocument.
            WeakReference<PdfPresenterCallback> weakPdfCallback = new WeakReference<>(getPdfPresenterCallback());
            pdfPresenter.getPreviewPdf(firstPageData, weakPdfCallback.get());
        } else if (pagePosition == LAST_PAGE) {
            // With 10 entries, position 5 reaches here and shows entry 9.
            DataPages lastPageData = data.get(data.size() - 1);
            f = LandPdfPreviewPage.newInstance(pdfiumCore, null, data, 0);
            pendingFragments.put(lastPageData.pdf, new WeakReference<>(f));

            WeakReference<PdfPresenterCallback> weakPdfCallback = new WeakReference<>(getPdfPresenterCallback());
            pdfPresenter.getPreviewPdf(lastPageData, weakPdfCallback.get());
        } else {
            // The left entry index is 2 * position - 1: position 1 stays 1 (entries 1-2), position
            // 2 becomes 3 (entries 3-4), position 4 becomes 7 (entries 7-8).
            int tempPosition = position;
            if (position - 1 != 0)
                tempPosition += tempPosition - 1;

            DataPages leftPageData = data.get(tempPosition);
            DataPages rightPageData = data.get(tempPosition + 1);
            f = LandPdfPreviewPage.newInstance(pdfiumCore, null, data, 0);
            // The same fragment is registered under both URLs, so each callback below finds it on
            // its own.
            pendingFragments.put(leftPageData.pdf, new WeakReference<>(f));
            pendingFragments.put(rightPageData.pdf, new WeakReference<>(f));

            // This list is shared by both callbacks. The left document goes in at the front, so
            // the list is in left/right order whichever arrives first.
            final List<PdfDocument> pagesDocument = new ArrayList<>();
            pdfPresenter.getPreviewPdf(leftPageData, new PdfPresenterCallback.STUB() {
                @Override
                public void onComplete(PdfEntity entity) {
                    Log.d(PortraitPdfPreviewAdapter.class, "Intercept complete " + entity.pdfUrl);
                    String url = entity.pdfUrl;
                    // If a newer fragment has since claimed this URL, the fragment found below is
                    // that newer one.
                    if (pendingFragments.containsKey(url)) {
                        try {
                            FileInputStream inputStream = new FileInputStream(entity.file);
                            pdfDocument = pdfiumCore.newDocument(ParcelFileDescriptor.dup(
                                    inputStream.getFD()));
                            inputStream.close();

                            LandPdfPreviewPage f = pendingFragments.get(url).get();
                            pendingFragments.remove(url);
                            if (f != null) {
                                pagesDocument.add(0, pdfDocument);

                                // The fragment gets documents only once the second of the pair
                                // arrives; if one download fails or the fragment was collected,
                                // the pair is never delivered.
                                if (pagesDocument.size() == 2) {
                                    f.setPendingPdfDocument(pagesDocument);
                                }
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Mirrors the left callback above, but appends its document after the left one.
            pdfPresenter.getPreviewPdf(rightPageData, new PdfPresenterCallback.STUB() {
                @Override
                public void onComplete(PdfEntity entity) {
                    Log.d(PortraitPdfPreviewAdapter.class, "Intercept complete " + entity.pdfUrl);
                    String url = entity.pdfUrl;
                    if (pendingFragments.containsKey(url)) {
                        try {
                            FileInputStream inputStream = new FileInputStream(entity.file);
                            pdfDocument = pdfiumCore.newDocument(ParcelFileDescriptor.dup(
                                    inputStream.getFD()));
                            inputStream.close();

                            LandPdfPreviewPage f = pendingFragments.get(url).get();
                            pendingFragments.remove(url);
                            if (f != null) {
                                pagesDocument.add(pdfDocument);

                                if (pagesDocument.size() == 2) {
                                    f.setPendingPdfDocument(pagesDocument);
                                }
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return f;
    }

    @Override
    public int getPageNumber(int position) {
        // Position 0 is entry 0, reported as page 1; any other position reports its left entry, 2
        // * position - 1, so position 3 reads entry 5's page.
        return position == 0 ? 1 : super.getPageNumber(position * 2 - 1);
    }

    @Override
    protected void injectPendingDocument(LandPdfPreviewPage f, PdfDocument pdfDocument) {
        // A single-page spread receives a one-element list, while pairs get a two-element list.
        f.setPendingPdfDocument( Arrays.asList(pdfDocument) );
    }
}
