package com.fenvatec.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.contract.TitleProvider;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道页的Fragment适配器。
 * <p>
 * A page's title is the one given with it; without one, the fragment's own: Keyed.getKey, else
 * TitleProvider.getTitleText.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
    protected final List<Fragment> fragments = new ArrayList<>();
    protected final List<String> titles = new ArrayList<>();
    /**
     * Each page fragment's id, given when it first comes, so replaced pages are shown as new pages
     * rather than as the fragments kept under their positions.
     */
    private final Map<Fragment, Long> ids = new IdentityHashMap<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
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
        Fragment fragment = fragments.get(position);
        if (!ids.containsKey(fragment)) {
            ids.put(fragment, (long) ids.size());
        }
        return ids.get(fragment);
    }

    /**
     * A page no longer among the pages is removed.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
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
