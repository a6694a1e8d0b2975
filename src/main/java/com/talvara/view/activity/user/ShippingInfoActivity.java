/*
 * Shows tracking information for one order, with one tab per package. onCreate finds the views and
 * calls loadTracking. That builds a request from the presenter's user id and the "EXTRA_ORDER_SN"
 * extra, shows loading and asks the presenter to load. The result comes back through onSuccess to
 * showTracking, which fills the ViewPager through TrackingPagerAdapter with one
 * TrackingInformationFragment per entry. On failure onError hides the tabs and shows an error view
 * whose retry sends the same stored request again.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.user.TrackingInfoRequest;
import com.talvara.bean.user.TrackingInfoBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.fragment.user.TrackingInformationFragment;
import com.talvara.view.widget.ProgressLayout;

import java.util.List;

public class ShippingInfoActivity extends OldBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<TrackingInfoBean> trackingInfos;

    /**
     * Kept so the error view's retry can resend the exact request built in loadTracking.
     */
    private TrackingInfoRequest trackingRequest;
    private String orderSn;
    private ProgressLayout progressLayout;


    @Override
    public int getLayoutId() {
        return R.layout.activity_track_information;
    }


    @Override
    public void onSuccess(@NonNull Object o) {

        // Unchecked cast: the presenter result is assumed to be a list of tracking entries.
        showTracking((List<TrackingInfoBean>) o);
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.tl_pakage_tab);
        viewPager = (ViewPager) findViewById(R.id.tracking_info);
        progressLayout = (ProgressLayout) findViewById(R.id.pl_shipping_info);
        loadTracking();
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString2(R.string.screen_name_shipping_info))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_shipping_info)).buildScreen();
    }


    private void loadTracking() {
        orderSn = getIntent().getStringExtra("EXTRA_ORDER_SN");
        setTitle(R.string.text_tracking_info);
        trackingRequest = new TrackingInfoRequest(((UserPresenter) presenter).getUserId(), orderSn);
        progressLayout.showLoading();
        ((UserPresenter) presenter).loadTrackingInfo(trackingRequest);
    }

    /**
     * Builds a new adapter for every result and reconnects the tab strip to the pager.
     */
    public void showTracking(@NonNull List<TrackingInfoBean> obj) {
        progressLayout.showContent();
        trackingInfos = obj;
        TrackingPagerAdapter trackingPagerAdapter = new TrackingPagerAdapter(getSupportFragmentManager());
        trackingPagerAdapter.setData(trackingInfos);
        viewPager.setAdapter(trackingPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip appears only with more than one package. One entry hides it, two or three
        // give fixed tabs, and four or more make it scrollable.
        if (trackingInfos.size() > 1) {
            onTabsShown();
        } else {
            onTabsHidden();
        }
        tabLayout.setVisibility(trackingInfos.size()>1?View.VISIBLE:View.GONE);
        tabLayout.setTabMode(trackingInfos.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

    }

    @Override
    public void onError(int errCode, String errMessage) {
        tabLayout.setVisibility(View.GONE);
        progressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.showLoading();
                ((UserPresenter) presenter).loadTrackingInfo(trackingRequest);
            }
        }, errCode);
    }

    @Override
    public final void onNavigationClick() {
        finish();
    }

    static class TrackingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Number of pages; stays 0 until setData receives a non-null list.
         */
        public int count;
        private String[] titles;
        private List<TrackingInfoBean> trackingInfos;

        public TrackingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<TrackingInfoBean> trackingInfos) {
            this.trackingInfos = trackingInfos;
            // A null list changes neither count nor titles.
            if (trackingInfos != null) {
                count = trackingInfos.size();
                titles = buildTitles(count);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end of the list yields null instead of a fragment.
            if (trackingInfos != null && trackingInfos.size() > position) {
                return TrackingInformationFragment.newInstance(position, trackingInfos.get(position));
            }
            return null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 to count minus 1 after setData has built the titles.
            return titles[position];
        }

        /**
         * Numbers the titles from 1: for num 3, the package title is followed by "1", "2" and "3".
         */
        private String[] buildTitles(int num) {
            String[] titles = new String[num];
            for (int i = 0, k = 1; i < num; i++, k++) {
                titles[i] = ResourceUtil.getString2(R.string.text_package_title) + k;
            }
            return titles;
        }
    }
}
