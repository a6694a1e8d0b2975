package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.contract.TitleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页的Fragment适配器。
 * <p>
 * A page's title is the one given with it; without one, the fragment's own: Keyed.getKey, else
 * TitleProvider.getTitleText.
 * <p>
 * Pages given again with setFragments or setData take the place of the ones shown: the pages
 * no longer given are removed from the fragment manager.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
    protected final List<Fragment> fragments = new ArrayList<>();
    protected final List<String> titles = new ArrayList<>();
    private final FragmentManager fragmentManager;
    /**
     * How many times the pages were replaced; it makes the item ids, and so the fragment tags, of
     * new pages differ from those of the pages they replace.
     */
    private int generation;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * Replaces the pages; their titles come from the fragments. The list is copied.
     */
    public void setFragments(List<Fragment> fragments) {
        setData(fragments, null);
    }

    /**
     * Replaces the pages and their titles, matched by index. The lists are copied.
     */
    public void setData(List<Fragment> fragments, List<String> titles) {
        if (!this.fragments.isEmpty()) {
            generation++;
        }
        this.fragments.clear();
        this.titles.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        if (titles != null) {
            this.titles.addAll(titles);
        }
        notifyDataSetChanged();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return generation * 10000L + position;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (!fragments.contains(object)) {
            fragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = position < titles.size() ? titles.get(position) : null;
        if (title != null) {
            return title;
        }
        Fragment fragment = fragments.get(position);
        if (fragment instanceof Keyed) {
            return ((Keyed) fragment).getKey();
        }
        if (fragment instanceof TitleProvider) {
            return ((TitleProvider) fragment).getTitleText();
        }
        return null;
    }
}
