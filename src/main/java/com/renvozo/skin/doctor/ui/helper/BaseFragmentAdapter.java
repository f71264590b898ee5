/*
 * Serves an array of fragments to a ViewPager, with optional titles; setFragmentPages replaces the
 * whole array and notifies the pager, while titles are read on demand.
 */
package com.renvozo.skin.doctor.ui.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter over a fixed array of fragments with their tab titles.
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The array starts empty, so getCount is 0 and getItem is never called before pages are set.
     */
    private Fragment[] fragmentPages = new Fragment[0];
    private String[] pageTitles;

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * This does not notify, so titles set after the pages only show when something next reads
     * them.
     */
    public void setPageTitles(String[] pageTitles) {
        this.pageTitles = pageTitles;
    }

    public void setFragmentPages(Fragment[] fragmentPages) {
        this.fragmentPages = fragmentPages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentPages[position];
    }

    @Override
    public int getCount() {
        return fragmentPages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, or a position past the end of the title array, give null instead of
        // throwing.
        return pageTitles != null && position < pageTitles.length ? pageTitles[position] : null;
    }
}
