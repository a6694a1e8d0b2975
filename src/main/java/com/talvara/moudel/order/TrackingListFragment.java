/*
 * Fetches the tracking records of an order and shows them as tabbed pages, one page per package.
 * onViewCreated reads the order serial, package value and shipping name from the arguments and
 * starts requestTracking only when both the serial and the package value are usable. The network
 * result is stored in trackingList, and setupTabs then builds a TrackingPagerAdapter whose pages
 * are LogisticsListFragment instances. Along this path the status view moves between the empty,
 * error, no-network and content states.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.user.TrackingInfoNewBean;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TrackingListFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<TrackingInfoNewBean> trackingList;
    private String orderSn;
    private int orderPackage;
    private String shippingName;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        if (getArguments() != null) {
            orderSn = getArguments().getString("EXTRA_ORDER_SN");
            orderPackage = getArguments().getInt("EXTRA_ORDER_PACKAGE");
            shippingName = getArguments().getString("shiping_name");
        }
        // For example, orderPackage 0 or an empty orderSn shows the empty state and makes no
        // request, while orderPackage 2 with a serial sends the request.
        if (orderPackage > 0 && !TextUtil.isEmpty(orderSn)) {
            requestTracking();
        } else {
            statusView.showEmpty();
        }
    }

    private void requestTracking() {
        if (!NetworkUtil.checkNetworkAndNotify(true)) {
            // When offline, both states are set in this order and no request is made.
            statusView.showError();
            statusView.showNoNetwork();
        } else {
            RequestParam param = new RequestParam();
            param.put("order_sn", orderSn);
            // The request runs on the io scheduler and its results come back on the main thread,
            // so the callbacks below can touch views.
            ApiClient.getOrderApi().createTracking(param.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<NetResult<List<TrackingInfoNewBean>>>(getContext(), false) {
                @Override
                public void onResult(NetResult<List<TrackingInfoNewBean>> result) {
                    if (result.isSuccess()) {
                        statusView.showContent();
                        trackingList = result.result;
                        setupTabs();
                    } else {
                        ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
                    statusView.showError();
                }
            });
        }
    }

    private void setupTabs() {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        TrackingPagerAdapter trackingAdapter = new TrackingPagerAdapter(getChildFragmentManager());
        trackingAdapter.setData(trackingList);
        viewPager.setAdapter(trackingAdapter);
        // setupWithViewPager runs after setAdapter so the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        int size = trackingList == null ? 0 : trackingList.size();
        // For example, 1 package hides the tab strip, 2 or 3 use fixed tabs, and 4 or more make
        // them scrollable.
        tabLayout.setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
        tabLayout.setTabMode(size > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_logistics_detail;
    }

    public class TrackingPagerAdapter extends FragmentPagerAdapter {
        private List<TrackingInfoNewBean> trackingList;

        private String[] titles;
        /**
         * count stays 0 until setData gets a non-null list, so a null result leaves the pager with
         * no pages.
         */
        public int count;

        public TrackingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setData(List<TrackingInfoNewBean> packageList) {
            if (packageList != null) {
                this.trackingList = packageList;
                count = packageList.size();
                titles = buildTitles(count);
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (trackingList != null && trackingList.size() > position) {
                // shippingName is read from the enclosing fragment at the moment each page is
                // created.
                return LogisticsListFragment.newInstance(position, trackingList.get(position),shippingName);
            }
            return null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles has exactly count entries, so every position below getCount is valid here.
            return titles[position];
        }


        private String[] buildTitles(int count) {
            String[] titles = new String[count];
            // j runs one ahead of i so that titles are numbered from 1: a count of 3 gives the
            // package title followed by 1, 2 and 3.
            for (int i = 0, j = 1; i < count; i++, j++) {
                titles[i] = ResourceUtil.getString2(R.string.text_package_title) + j;
            }
            return titles;
        }


    }
}
