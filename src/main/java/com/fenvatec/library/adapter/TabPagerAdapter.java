package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvatec.library.contract.Keyed;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页Fragment适配器。A page added with a title shows that title; otherwise a Keyed fragment
 * shows its key.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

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

    /**
     * Replaces the pages; their titles come from the fragments. The list is copied.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.titles.clear();
        for (Fragment fragment : fragments) {
            addFragment(fragment, null);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = titles.get(position);
        if (title == null && fragments.get(position) instanceof Keyed) {
            return ((Keyed) fragments.get(position)).getKey();
        }
        return title;
    }
}
