package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvatec.library.contract.Keyed;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment标签适配器：页面按添加顺序排列，Keyed的Fragment以getKey作为标签标题。
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds a page at the end; call it before the adapter is set on the pager.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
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
        Fragment fragment = fragments.get(position);
        return fragment instanceof Keyed ? ((Keyed) fragment).getKey() : null;
    }
}
