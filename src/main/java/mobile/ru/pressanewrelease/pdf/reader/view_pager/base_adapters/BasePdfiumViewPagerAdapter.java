/*
 * Common root of the PDF pagers, holding the PdfiumCore used to render pages and the sentinel
 * positions subclasses use for first and last pages.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager.base_adapters;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.shockwave.pdfium.PdfiumCore;

import mobile.ru.pressanewrelease.pdf.reader.view_pager.PageNumberHolder;

public abstract class BasePdfiumViewPagerAdapter extends FragmentStatePagerAdapter implements PageNumberHolder {

    /**
     * Negative, so they never clash with a real position, which is zero or more.
     */
    public static final int FIRST_PAGE = -1;
    public static final int LAST_PAGE = -2;

    protected PdfiumCore pdfiumCore;

    public BasePdfiumViewPagerAdapter(FragmentManager fm, PdfiumCore pdfiumCore) {
        super(fm);

        this.pdfiumCore = pdfiumCore;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
