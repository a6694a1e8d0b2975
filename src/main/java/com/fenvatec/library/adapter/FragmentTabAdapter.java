package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment标签适配器：页面按添加顺序排列，Keyed的Fragment以getKey作为标签标题。
 */
public class FragmentTabAdapter extends ChannelPagerAdapter {

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds a page at the end; call it before the adapter is set on the pager.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        titles.add(null);
    }
}
