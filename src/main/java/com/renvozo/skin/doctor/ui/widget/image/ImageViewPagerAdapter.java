/*
 * Supplies pages to a ViewPager: page i is an ImageFragment built from the i-th string of the
 * list, and the page count is the list size.
 */
package com.renvozo.skin.doctor.ui.widget.image;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    List<String> mDatas;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list change the pages.
     */
    public ImageViewPagerAdapter(FragmentManager fm, List mDatas) {
        super(fm);
        this.mDatas = mDatas;

    }

    @Override
    public Fragment getItem(int i) {
        return ImageFragment.newInstance(mDatas.get(i));
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }
}
