package mobile.ru.pressanewrelease.fr.library.detailedition;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionList;

/**
 * One PagerFragment per issue of the list handed to setData. The hosts call getItem themselves to
 * read the current issue, so getItem builds a fresh page each time.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //region:fields
    private List<DetailEditionList> data;
    //endregion

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //region:public
    /**
     * Keeps the list itself, not a copy: the hosts change its entries (the favourite flag) and
     * expect the pages to follow. Call notifyDataSetChanged afterwards.
     */
    public void setData(List<DetailEditionList> data) {
        this.data = data;
    }
    //endregion

    //region:override
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Outside the list (before the first load) the page carries no issue, so the hosts'
     * getDetailEdition() answers null instead of throwing.
     */
    @Override
    public Fragment getItem(int position) {
        DetailEditionList detailEdition = position >= 0 && position < getCount() ? data.get(position) : null;
        return PagerFragment.newInstance(detailEdition);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since a reload brings a new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    //endregion
}
