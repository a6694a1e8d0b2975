/*
 * Sets up a three-tab coupon screen. initLoadingDialog builds one MyCouponsFragment per tag
 * (unused, expired, used). onViewReady then gives that list to a ViewPager through
 * ChannelPagerAdapter and ties a fixed TabLayout to it, so the list has to exist before
 * onViewReady runs. Each page change sends an analytics event. The host activity's title is set to
 * the coupons menu text when the fragment is first built while visible, and again whenever it is
 * unhidden.
 */
package com.talvara.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.fragment.base.BaseFragment;

import java.util.ArrayList;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CouponsFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChannelPagerAdapter adapter;
    private ArrayList<Fragment> fragments;

    @Override
    public void initLoadingDialog(@Nullable Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        fragments = new ArrayList<>();
        // titles and tags are read at the same index, so their order must match. For example,
        // index 1 pairs the tag "expired" with the text_expired string.
        String[] titles = {ResourceUtil.getString2(R.string.text_unused), ResourceUtil.getString2(R.string.text_expired), ResourceUtil.getString2(R.string.text_used)};
        String[] tags = {"unused", "expired", "used"};
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MyCouponsFragment.newInstance(tags[i], titles[i]));
        }
        // Only set the title when this fragment is the one the user sees, so a hidden instance
        // does not overwrite another screen's title.
        if (hostActivity != null && getUserVisibleHint())
            hostActivity.setTitleResId(R.string.text_menu_my_coupons);
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tl_coupons_tab);
        viewPager = (ViewPager) view.findViewById(R.id.coupons_info);
        // The child fragment manager makes the coupon pages children of this fragment rather than
        // of the activity.
        adapter = new ChannelPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive. From page 0, pages 1 and 2 are
        // both within two steps, so switching tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(2);
        // The tabs are built from the pager's adapter, which is why setAdapter has to come first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The same event is sent whatever the position, so the analytics show that a
                // switch happened but not which tab was chosen.
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Menu", "Menu - Coupon", "Menu - Coupon Switch");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupons_home;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set again each time this fragment is shown, because another screen may have
        // changed it while this one was hidden.
        if (!hidden && hostActivity != null)
            hostActivity.setTitleResId(R.string.text_menu_my_coupons);
    }

}
