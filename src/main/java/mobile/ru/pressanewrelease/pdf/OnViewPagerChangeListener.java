/*
 * Implements every ViewPager.OnPageChangeListener callback as a no-op, so an instance ignores page
 * scrolls, selections and scroll-state changes.
 */
package mobile.ru.pressanewrelease.pdf;

import android.support.v4.view.ViewPager;

public class OnViewPagerChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
