/*
 * Base for pagers that show pages of one already opened PdfDocument, given with its page list at
 * construction; the constructor rejects a null core or document.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.List;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.PageNumberHolder;

public abstract class BasePdfViewPagerAdapter extends BasePdfiumViewPagerAdapter {

    protected PdfDocument pdfDocument;
    protected List<DataPages> pages;

    public BasePdfViewPagerAdapter(final FragmentManager fm, PdfiumCore pdfiumCore, PdfDocument pdfDocument, List<DataPages> pages) {
        super(fm, pdfiumCore);

        if (pdfiumCore == null || pdfDocument == null)
            throw new NullPointerException("This adapter can't work with NULL parameters");

        this.pdfDocument = pdfDocument;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size() + 1;
    }

    @Override
    public int getPageNumber(int position) {
        Fragment f = getItem(position);
        // Builds the fragment for the position and, if it reports page numbers, returns its number
        // plus one, so a fragment reporting 4 gives 5; other fragments give -1.
        return f instanceof PageNumberHolder ? ((PageNumberHolder) f).getPageNumber(position) + 1 : -1;
    }
}
