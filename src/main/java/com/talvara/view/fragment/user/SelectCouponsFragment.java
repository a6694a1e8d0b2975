/*
 * Shows one coupon list for an order and is used for two tabs: page type 0 lists available coupons
 * and 1 lists unavailable ones. newInstance stores the page type, title and goods list as
 * arguments. onViewReady reads them, builds a SelectCouponsRequest from the user id and goods, and
 * loads it through the presenter. The outcome comes back through showSelectedCoupon, which fills
 * the adapter for this page, or showCouponIndex, which shows an error with retry. Taps on
 * available coupons report the coupon code to a host that implements CouponListener and highlight
 * the chosen row.
 */
package com.talvara.view.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.widget.SmartRecyclerView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.address.CouponAdapter;
import com.talvara.bean.request.user.SelectCouponsRequest;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.bean.user.SelectCouponsBean;
import com.talvara.callback.RecyclerItemClickListener;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.user.SelectCouponView;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.widget.ProgressLayout;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券的fragment 可用和不可用 使用同一个
 */
public class SelectCouponsFragment extends BaseFragment<UserPresenter, Void> implements Keyed, SelectCouponView {
    /**
     * 0 = available tab, 1 = unavailable tab. Any other value leaves the adapter without items.
     */
    private int pageType;
    /**
     * Set only when the host context implements CouponListener. Otherwise it stays null and every
     * callback is skipped.
     */
    private CouponListener listener;
    private LinearLayout emptyView;
    private SmartRecyclerView recyclerView;
    private CouponAdapter adapter;
    private SelectCouponsRequest request;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Goods from the arguments, reused for every reload request.
     */
    private List<PayOrderDetailNewBean.GoodListBean> goodList;
    private ProgressLayout progressLayout;
    /**
     * Set on each successful load. Before the first result it is null, so item taps are ignored.
     */
    private String status;

    /**
     * 返回优惠券数量
     */
    public interface CouponListener {
        /**
         * Receives the coupon code of the tapped available coupon.
         */
        void onCouponSelected(String couponCode);
        /**
         * Receives the number of available coupons, reported only by the page-type-0 tab.
         */
        void onCountChanged(int size);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_coupons;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CouponListener) {
            listener = (CouponListener) context;
        }
    }

    /**
     * The list is cast to Serializable, so a non-serializable List implementation throws
     * ClassCastException here. A null list throws at the toString in the debug log.
     */
    @SuppressWarnings("unchecked")
    public static SelectCouponsFragment newInstance(int pageType, String title, List<PayOrderDetailNewBean.GoodListBean> selectBeanData) {
        SelectCouponsFragment selectCouponsFragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt("args_page", pageType);
        bundle.putString("args_title", title);
        bundle.putSerializable("args_data", (Serializable) selectBeanData);
        Logger.debug("===========>>>>selectBeanData1", selectBeanData.toString());
        selectCouponsFragment = new SelectCouponsFragment();
        selectCouponsFragment.setArguments(bundle);
        return selectCouponsFragment;
    }


    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        recyclerView = (SmartRecyclerView) findView(R.id.srl_coupons);
        emptyView = (LinearLayout) findView(R.id.ll_coupons_empty);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        progressLayout = (ProgressLayout) findView(R.id.pl_my_coupons_loading);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new CouponAdapter(getActivity());
        // Placeholder status, replaced when results arrive. The adapter is attached to the
        // RecyclerView only in showSelectedCoupon.
        adapter.setStatus("used");
        recyclerView.setLayoutManager(layoutManager);
        // Must follow the findView calls because it shows the loading state on progressLayout.
        loadArguments();
        bindListeners();
    }

    private void loadArguments() {
        pageType = getArguments().getInt("args_page");
        goodList = (List<PayOrderDetailNewBean.GoodListBean>) getArguments().getSerializable("args_data");
        request = new SelectCouponsRequest(presenter.getUserId(), goodList);
        Logger.debug("selectCoupons====>>>", goodList.toString());
        // The loading view stays up until one of the two view callbacks runs.
        progressLayout.showLoading();
        presenter.loadSelectCoupons(request);
    }
    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        presenter.attachView(this);
        presenter.setSelectCouponsView(this);
    }
    void bindListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reload with the same user id and goods. Both callbacks stop
                // the refresh indicator.
                request = new SelectCouponsRequest(presenter.getUserId(), goodList);
                presenter.loadSelectCoupons(request);
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps count only on the available tab and only for 0 <= position < item count.
                // Taps on the unavailable tab or a stale position do nothing.
                if("available".equals(status) && adapter != null && adapter.getItems() != null && adapter.getItems().size() > position && position >= 0) {
                    String couponCode = adapter.getItems().get(position).getCoupon_code();
                    if (listener != null) {
                        listener.onCouponSelected(couponCode);
                    }
                    // Stores the selected row and redraws the whole list to move the highlight.
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


    }

    @Override
    public void showSelectedCoupon(SelectCouponsBean selectCouponsBean) {
        // Stops the pull-to-refresh spinner and swaps the loading view for content.
        swipeRefreshLayout.setRefreshing(false);
        progressLayout.showContent();
        Logger.debug("======activity333=====", selectCouponsBean.toString());
        //可用
        if (pageType == 0) {
            // The count goes to the host only on the available tab with a non-null list, so an
            // empty list reports 0.
            if(listener != null && selectCouponsBean != null && selectCouponsBean.getAvailable() != null) {
                listener.onCountChanged(selectCouponsBean.getAvailable().size());
            }
            // The empty view shows when the list is null or has no items.
            emptyView.setVisibility(selectCouponsBean.getAvailable() == null
                    || selectCouponsBean.getAvailable().size() == 0 ? View.VISIBLE : View.GONE);
            status = "available";
            adapter.setItems(selectCouponsBean.getAvailable());
            adapter.setStatus("available");
        } else if (pageType == 1) {
            emptyView.setVisibility(selectCouponsBean.getUnavailable() == null
                    || selectCouponsBean.getUnavailable().size() == 0 ? View.VISIBLE : View.GONE);
            status = "unavailable";
            adapter.setItems(selectCouponsBean.getUnavailable());
            adapter.setStatus("unavailable");
        }
        // The adapter is attached again after every load, so the list is rebuilt with the new
        // items.
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void showCouponIndex(int index) {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.showShortToast(ResourceUtil.getString2(R.string.text_network_require));
        progressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressLayout.showLoading();
                presenter.loadSelectCoupons(request);
            }
        }, index);
    }

    @Override
    public String getKey() {
        // The tab key is the title from the arguments, or the class's simple name when none were
        // set.
        if (getArguments() != null) {
            return getArguments().getString("args_title");
        } else {
            return getClass().getSimpleName();
        }
    }
}
