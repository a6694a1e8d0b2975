/*
 * Lists one page of the user's coupons, filtered by a page flag, in the RecyclerView list that
 * BaseListFragment manages. Instances come from newInstance. initLoadingDialog then reads the
 * arguments, registers as the presenter's coupon view and clears the unread-coupon badge, and
 * onViewReady passes the flag to the adapter. Loading goes through hasMore, which either requests
 * coupons for the logged-in user or opens login. Results return through showCoupons or
 * showCouponCount, and a login or an event with code 10 triggers a reload.
 */
package com.talvara.view.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvatec.library.contract.TitleProvider;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.adapter.address.CouponAdapter;
import com.talvara.bean.request.user.MyCouponsRequest;
import com.talvara.event.user.UserStatusEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.user.CouponsView;
import com.talvara.view.fragment.base.BaseListFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCouponsFragment extends BaseListFragment implements TitleProvider, CouponsView {
	/**
	 * The coupon filter taken from args_page; it is sent with every request and given to the
	 * adapter.
	 */
	private String pageFlag;
	private String pageTitle;

	@NonNull
	@Override
	public Object getAdapter() {
		return createCouponAdapter();
	}

	@NonNull
	public CouponAdapter createCouponAdapter() {
		return new CouponAdapter(context);
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return new LinearLayoutManager(getActivity());
	}

	@Override
	public RecyclerView.ItemDecoration getItemDecoration() {
		// Returning null leaves rows without a divider.
		return null;
	}

	/**
	 * 创建一个fragment的实例，并传递参数
	 *
	 * @param page  页面标识
	 * @param title 标题
	 * @return 返回fragment 实例对象
	 */
	public static MyCouponsFragment newInstance(String page, String title) {
		// The keys "args_page" and "args_title" must match the ones read in initLoadingDialog and
		// getTitleText.
		MyCouponsFragment itemFragment = new MyCouponsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("args_page", page);
		bundle.putString("args_title", title);
		itemFragment.setArguments(bundle);
		return itemFragment;
	}

	@Override
	public String getTitleText() {
		if (getArguments() != null) {
			return getArguments().getString("args_title");
		} else {
			// Without arguments, the class's simple name is used as the title.
			return getClass().getSimpleName();
		}
	}

	@Override
	public void initViews() {
		MyApplication.getFragmentComponent(this).inject(this);
	}

	@Override
	public void initLoadingDialog(Bundle bundle) {
		super.initLoadingDialog(bundle);
		// getArguments is not null-checked here, so this fragment must be built through
		// newInstance.
		pageFlag = getArguments().getString("args_page");
		pageTitle = getArguments().getString("args_title");
		((UserPresenter) presenter).setCouponsView(this);
		// Opening the list counts as reading the coupons. Posting a zero count hides
		// MyAccountFragment's badge, and the presenter's unread count is zeroed too.
		postEvent(new UserStatusEvent(0));
		((UserPresenter) presenter).setUnreadCouponNum(0);
		GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_my_coupons), (String) null);
		FirebaseEventLogger.builderForContext(context)
				.setScreenName(ResourceUtil.getString2(R.string.screen_name_my_coupons))
				.setScreenClass(ResourceUtil.getString2(R.string.screen_name_my_coupons)).buildScreen();

	}

	@Override
	public void onViewReady(View view, Bundle bundle) {
		// Relies on initLoadingDialog having already set pageFlag before the adapter receives it.
		super.onViewReady(view, bundle);
		((CouponAdapter) adapter).setStatus(pageFlag);
	}

	@Override
	public void showCoupons(List result) {
		setData(result, 1);
	}

	/**
	 * Request code that onActivityResult matches against to detect the return from login.
	 */
	private final static int REQUEST_CODE_LOGIN = 4097;

	@Override
	public boolean hasMore() {
		// Returns true once a request is sent, and the results arrive later through showCoupons.
		// When logged out, it starts LoginActivity for a result and returns false.
		if (((UserPresenter) presenter).isLoggedIn()) {
			((UserPresenter) presenter).loadMyCoupons(new MyCouponsRequest(((UserPresenter) presenter).getUserId(), pageFlag));
			return true;
		}
		this.startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_CODE_LOGIN);
		return false;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login return reloads the list; a cancelled login leaves it as it is.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
			loadData(17);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccessEvent(UserUpdateEvent event) {
		loadData(18);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Event event) {
		if (event.code == 10) {
			loadData(18);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug("onDestroyView>>>>>mFlag:" + pageFlag + ",mTitle:" + pageTitle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.empty_activity_coupons, null);
	}

	@Override
	public void showCouponCount(int errorNo) {
		// Code 201 is shown as an empty list through setData with null. Any other code shows the
		// network-required message and marks the load as failed.
		if (errorNo == 201) {
			setData(null, 1);
		} else {
			onFailure(ResourceUtil.getString2(R.string.text_network_require));
			onLoadFailure();
		}
	}
}
