package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 标签页Fragment适配器。A page added with a title shows that title; otherwise a Keyed fragment
 * shows its key.
 */
public class TabPagerAdapter extends ChannelPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds a page at the end; call it before the adapter is set on the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
