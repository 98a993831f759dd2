package mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.List;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters.BasePdfViewPagerAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.fragment.LandPdfPage;

public class LandPdfAdapter extends BasePdfViewPagerAdapter {

    public LandPdfAdapter(final FragmentManager fm, PdfiumCore pdfiumCore, PdfDocument pdfDocument, List<DataPages> pages) {
        super(fm, pdfiumCore, pdfDocument, pages);
    }

    @Override
    public int getCount() {
        // Two pages per spread after the first. For 10 pages 10 / 2 + 1 = 6 positions, for 9
        // pages 5.
        return pages.size() / 2 + 1;
    }

    @Override
    public Fragment getItem(int position) {
        int pagePosition;
        // The first and last positions become sentinels, and middle positions are passed through
        // unchanged. With an odd page count the last position is a pair too.
        if (position == 0)
            pagePosition = FIRST_PAGE;
        else if (position == getCount() - 1 && pages.size() % 2 == 0)
            pagePosition = LAST_PAGE;
        else
            pagePosition = position;

        return LandPdfPage.newInstance(pdfiumCore, pdfDocument, pages, pagePosition);
    }
}
