/*
 * Hosts two GoodsReviewFragment tabs, pending and reviewed, in a ViewPager tied to a TabLayout.
 * The tab index is passed as the review type, so index 0 is pending and index 1 is reviewed. In
 * right-to-left layouts, both lists are reversed together so that each title stays with its
 * fragment.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewTabsFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_goods_review;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);

        statusLayout.showContent();

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());

        // Cleared first so that creating the view again does not add a second set of tabs.
        fragments.clear();
        titles.clear();
        titles.add(ResourceUtil.getString2(R.string.be_evaluated));
        titles.add(ResourceUtil.getString2(R.string.evaluated));
        for (int i = 0; i < titles.size(); i++) {
            // The loop index becomes reviewType, so the order of the titles above has to match
            // types 0 and 1.
            fragments.add(GoodsReviewFragment.newInstance(i));
        }

        if (AppUtil.isRtlLayout()) {
            Collections.reverse(titles);
            // Both lists are reversed together; reversing only one would show each title over the
            // wrong list.
            Collections.reverse(fragments);
        }
        pagerAdapter.setData(fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }


}
