/*
 * Supplies one portrait page fragment per entry of the data list, each created without a document.
 * getItem records the fragment in pendingFragments under the entry's pdf key and asks the
 * presenter for that entry's preview PDF. injectPendingDocument then hands a delivered document to
 * the fragment through setPendingPdfDocument.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.lang.ref.WeakReference;
import java.util.List;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenterCallback;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters.BasePdfPreviewViewPagerAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.fragment.PortraitPdfPage;

public class PortraitPdfPreviewAdapter extends BasePdfPreviewViewPagerAdapter<PortraitPdfPage>{

    public PortraitPdfPreviewAdapter(FragmentManager fragmentManager,
                                     PdfiumCore pdfiumCore,
                                     @Nullable PdfPresenter pdfPresenter) {
        super(fragmentManager, pdfiumCore, pdfPresenter);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager can be attached before setData is called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Fragment getItem(final int position) {
        DataPages dataPages = data.get(position);
        PortraitPdfPage pdfPage = PortraitPdfPage.newInstance(pdfiumCore, null, data, position);
        // The weak reference does not keep the fragment reachable, so the pager can still drop it
        // while the request is pending.
        pendingFragments.put(dataPages.pdf, new WeakReference<>(pdfPage));
        pdfPresenter.getPreviewPdf(dataPages,
                new WeakReference<PdfPresenterCallback>(getPdfPresenterCallback()).get());
        return pdfPage;
    }

    @Override
    protected void injectPendingDocument(PortraitPdfPage pageNumberHolder, PdfDocument document) {
        pageNumberHolder.setPendingPdfDocument(document);
    }

    @Override
    public void setData(List<DataPages> data) {
        this.data = data;
    }
}
