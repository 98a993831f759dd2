package mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.List;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters.BasePdfViewPagerAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.fragment.PortraitPdfPage;

public class PortraitPdfAdapter extends BasePdfViewPagerAdapter {

    public PortraitPdfAdapter(final FragmentManager fm, PdfiumCore pdfiumCore, PdfDocument pdfDocument, List<DataPages> pages) {
        super(fm, pdfiumCore, pdfDocument, pages);
    }

    @Override
    public int getCount() {
        // One page per position. The parent count has one position more than there are pages.
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The page number reported through the parent's getPageNumber is position + 1.
        return PortraitPdfPage.newInstance(pdfiumCore, pdfDocument, pages, position);
    }
}
