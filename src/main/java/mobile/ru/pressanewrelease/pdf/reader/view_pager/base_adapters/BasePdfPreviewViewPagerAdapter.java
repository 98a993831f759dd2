/*
 * Base for preview pagers whose pages arrive as separate downloaded PDFs rather than one shared
 * document. Subclasses build page fragments in getItem, record each in pendingFragments under the
 * PDF URL it waits for, and ask the presenter for that file with a callback from
 * getPdfPresenterCallback. When a download completes, the callback opens the file with PdfiumCore
 * and hands the document to the waiting fragment through injectPendingDocument. Position count and
 * page numbers come from the list passed to setData.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters;

import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenterCallback;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.BasePdfPage;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.PortraitPdfPreviewAdapter;

public abstract class BasePdfPreviewViewPagerAdapter<T extends BasePdfPage> extends BasePdfiumViewPagerAdapter {

    protected PdfDocument pdfDocument;
    protected PdfPresenter pdfPresenter;

    /**
     * Keyed by PDF URL, so a second request for the same URL replaces the earlier fragment; weak
     * values let a fragment be collected while its download is still running.
     */
    protected Map<String, WeakReference<T>> pendingFragments;
    protected List<DataPages> data;

    public BasePdfPreviewViewPagerAdapter(FragmentManager fm, PdfiumCore pdfiumCore, PdfPresenter pdfPresenter) {
        super(fm, pdfiumCore);

        if (pdfiumCore == null || pdfPresenter == null)
            throw new NullPointerException("This adapter can't work with NULL parameters");

        this.pdfPresenter = pdfPresenter;

        pendingFragments = new HashMap<>();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getPageNumber(int position) {
        return data == null ? -1 : data.get(position).page;
    }

    protected abstract void injectPendingDocument(T f, PdfDocument pdfDocument);

    /**
     * Each call returns a new callback, but all of them share this adapter's pendingFragments and
     * pdfDocument, so pdfDocument holds whichever download completed last.
     */
    protected PdfPresenterCallback getPdfPresenterCallback() {
        return new PdfPresenterCallback.STUB() {
            @Override
            public void onComplete(PdfEntity entity) {
                Log.d(PortraitPdfPreviewAdapter.class, "Intercept complete " + entity.pdfUrl);
                String url = entity.pdfUrl;
                // Completions for URLs that no fragment is waiting on are ignored.
                if (pendingFragments.containsKey(url)) {
                    try {
                        FileInputStream inputStream = new FileInputStream(entity.file);
                        // dup gives PdfiumCore its own descriptor, so closing the stream right
                        // after does not close the document's file.
                        pdfDocument = pdfiumCore.newDocument(ParcelFileDescriptor.dup(
                                inputStream.getFD()));
                        inputStream.close();

                        T f = pendingFragments.get(url).get();
                        // The entry is removed even when the fragment was already collected; when
                        // opening or reading the file throws, this line is not reached and the URL
                        // stays pending.
                        pendingFragments.remove(url);
                        if (f != null) {
                            injectPendingDocument(f, pdfDocument);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDownloadInterrupt(String url, String error) {
                Log.e(PortraitPdfPreviewAdapter.class, url + error);
            }
        };
    }

    // setters
    public void setData(List<DataPages> data) {
        this.data = data;
    }
}
