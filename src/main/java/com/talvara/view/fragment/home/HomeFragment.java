/*
 * Builds the home screen's channel pager. On view setup it shows a loading state, asks the
 * presenter for the channel list, and fetches the current country to draw its flag. The loaded
 * list arrives in onSuccess, and showChannels turns it into one child fragment per channel, chosen
 * by the channel's type. A failure shows the empty view only if no pages exist yet. Event-bus
 * handlers for login, logout, gender, location reset and country selection reload channels with
 * the current gender, so gender must be set before loadChannels runs. Page changes update
 * currentPosition, which refreshCurrentChannel relies on, and send analytics events.
 */
package com.talvara.view.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.fenvatec.library.adapter.ChannelPagerAdapter;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.view.widget.MultiStateView;
import com.talvara.GlideApp;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.callback.BannerView;
import com.talvara.callback.PageListener;
import com.talvara.bean.CurrentCountryInfo;
import com.talvara.bean.db.ChannelBean;
import com.talvara.bean.request.product.ChannelsRequest;
import com.talvara.enums.Gender;
import com.talvara.event.location.CountrySelectedEvent;
import com.talvara.event.location.LocationResetEvent;
import com.talvara.event.profile.GenderEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.local.PreferencesImpl;
import com.talvara.moudel.address.CountryChoiceActivity;
import com.talvara.moudel.product.ProductListFragment;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppUtil;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.activity.product.SearchActivity;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.fragment.system.BrowserFragment;
import com.talvara.view.widget.CircleImageView;
import com.talvara.view.widget.clicktext.ClearTextInputEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment<ProductPresenter, Object> implements View.OnClickListener {
	
	/**
	 * Index of the page last selected in the pager, set by the page-change listener;
	 * refreshCurrentChannel checks it against the page count before use.
	 */
	private int currentPosition = 0;
	
	/**
	 * Sent with each channel request and passed to every channel fragment; stays NORMAL until a
	 * login or gender event changes it.
	 */
	private Gender gender = Gender.NORMAL;
	
	private int maxChannels = 3;
	
	/**
	 * Set when the loading dialog is initialised and only logged afterwards.
	 */
	private long startTime;
	/**=============UI视图===============**/
	private MultiStateView stateView;
	
	private XTabLayout tabLayout;
	
	private ViewPager viewPager;
	
	/**==============Adapter===============**/
	private ChannelPagerAdapter pagerAdapter;
	
	private List<Fragment> fragments;
	
	private List<ChannelBean> channels;
	
	private LinearLayout countryArea;
	
	private CircleImageView countryImage;
	
	private View networkErrorView;
	
	/**
	 * Host activity when it implements PageListener, otherwise null; the page-change handler
	 * checks for null before calling it.
	 */
	private PageListener listener;
	
	
	private Animation fadeInAnimation, fadeOutAnimation;
	
	
	/**
	 * The cast is unchecked, so data must be a List of ChannelBean; other element types fail only
	 * when the channels are read.
	 */
	@Override
	public void onSuccess(@NonNull Object data) {
		showChannels((List<ChannelBean>) data);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof PageListener) {
			listener = (PageListener) context;
		}
	}
	
	/**
	 * Rebuilds every page from scratch on each call, replacing the adapter's previous fragments.
	 */
	public void showChannels(@NonNull List<ChannelBean> channels) {
		// Checked despite the NonNull annotation; an empty list also shows the empty view and
		// leaves any current pages in the adapter.
		if (channels == null || channels.size() == 0) {//数据为空就直接显示emptyView
			stateView.showEmpty();//显示空视图
			return;
		}
		Logger.info("LockChangeLanguage>>>channels size:" + channels.size());
		Logger.info("LockChangeLanguage>>>channels:" + channels.toString());
		fragments = new ArrayList<>();
		this.channels = channels;
		for (ChannelBean channel : channels) {
			Fragment fragment;
			// The type string is parsed as a number: 1 gives a home-channel fragment, 3 a browser
			// page showing the channel's content, and any other value a product list.
			switch (NumberUtil.parseInt(channel.getType())) {
				case 1:
					fragment = com.talvara.moudel.home.HomeFragment.newInstance(channel.getCha_id(), channel.getName(), gender);
					break;
				case 3:
					fragment = BrowserFragment.newInstance(channel.getContent(), channel.getName());
					break;
				default:
					fragment = ProductListFragment.newInstance(channel.getCha_id(), channel.getName(), gender, false);
					break;
			}
			fragments.add(fragment);
		}
		// Right-to-left layouts reverse the page order so the first channel sits at the right
		// edge. The selection below then picks the last index, which is that first channel; with 4
		// channels, channel 0 ends up at index 3.
		if (AppUtil.isRtlLayout()) {
			Collections.reverse(fragments);
		}
		pagerAdapter.setFragments(fragments);
		pagerAdapter.notifyDataSetChanged();
		// A limit equal to the channel count keeps every page alive once built, so switching
		// channels does not recreate them.
		viewPager.setOffscreenPageLimit(channels.size());
		viewPager.setCurrentItem(AppUtil.isRtlLayout() ? channels.size() - 1 : 0);
		stateView.showContent();
	}
	
	/**
	 * Scrolls the visible channel back to the top when its fragment implements BannerView. It does
	 * nothing before the adapter exists or when currentPosition is past the page count.
	 */
	public void refreshCurrentChannel() {//刷新当前频道
		Logger.info("currentTime>>>>" + startTime + ",System.currentTimeMillis()=" + System.currentTimeMillis());
		if (pagerAdapter == null || currentPosition >= pagerAdapter.getCount()) {
			return;
		}
		Fragment fragment = pagerAdapter.getFragment(currentPosition);
		if (fragment instanceof BannerView) {
			((BannerView) fragment).scrollToTop();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores the logo icon each time the fragment is shown again.
		if (!hidden && hostActivity != null) {
			hostActivity.setIconResId(R.mipmap.logo);
		}
	}
	
	@Override
	public void initViews() {
		MyApplication.getFragmentComponent(this).inject(this);
	}
	
	/**
	 * Pages that are already shown are kept on failure. The empty view appears only when nothing
	 * is loaded, such as on the first request; tag and msg are ignored.
	 */
	@Override
	public void onError2(int tag, String msg) {
		if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
			stateView.showEmpty();
		}
	}
	
	@Override
	public void initLoadingDialog(Bundle savedInstanceState) {
		super.initLoadingDialog(savedInstanceState);
		// The icon is set here only when the fragment is visible to the user; otherwise
		// onHiddenChanged sets it later.
		startTime = System.currentTimeMillis();
		if (hostActivity != null && getUserVisibleHint()) {
			hostActivity.setIconResId(R.mipmap.logo);
		}
	}
	
	@Override
	public void onViewReady(View contentView, Bundle savedInstanceState) {
		super.onViewReady(contentView, savedInstanceState);
		stateView = findView(R.id.multi_state_view);
		tabLayout = findView(R.id.tab_layout);
		viewPager = findView(R.id.viewpager);
		countryArea = findView(R.id.ln_country_area);
		countryImage = findView(R.id.cmg_country);
		networkErrorView = findView(R.id.tv_net_work_interruption);
		final ClearTextInputEditText et_search = findView(R.id.et_keyword);
		// With focus disabled, a tap does not open a keyboard and reaches onClick, which opens
		// SearchActivity instead.
		et_search.setCursorVisible(false);
		et_search.setFocusable(false);
		et_search.setFocusableInTouchMode(false);
		
		// The child fragment manager makes this fragment own the channel fragments.
		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// The first banner state comes from current connectivity; later changes arrive through
		// onNetworkConnectionEvent.
		networkErrorView.setVisibility(NetworkUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
		networkErrorView.setOnClickListener(this);
		countryArea.setOnClickListener(this);
		et_search.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				if (listener != null) {
					listener.showScrollButton(false);
				}
				// The AppsFlyer list-view event is skipped for the page at index 0.
				if (position != 0)
					AppsFlyerHelper.getInstance().trackEvent(context, "af_view_list", new HashMap<String, Object>());

				/**FireBase 埋点**/
				int positionArabic = MyApplication.getInstance().isArabic()?(pagerAdapter.getCount()-1)-position:position;
				GoogleAnalyticsHelper.getInstance().sendEvent(context, "Home", "Home - Channel", "Home - Channel Switch");
				// The title comes from the adapter at the raw pager position, so in a reversed
				// layout it still names the page on screen.
				String channelName = "Channel_" + pagerAdapter.getPageTitle(position);
				Logger.info("FA,点击主页频道事件:" + channelName);
				// In Arabic the item id uses the mirrored index computed above; with 5 pages,
				// position 4 is sent as home_channel_0.
				FirebaseEventLogger.builderForContext(context).setEventName("select_content").setItemName(channelName).setItemId("home_channel_"+positionArabic).build();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The retry button in the no-network view goes through onClick, which shows loading again
		// and reloads channels.
		stateView.getNoNetworkView().findViewById(R.id.errorStateButton).setOnClickListener(this);
		// Loading stays visible until showChannels or onError2 replaces it.
		stateView.showLoading();
		loadChannels();
		// When each fade animation ends, its listener sets the network banner visible or gone.
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_controller_fade_in);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				networkErrorView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.animation_controller_fade_out);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				networkErrorView.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The country request runs independently of the channel request, so either may finish
		// first.
		loadCountryInfo();
	}
	
	private void loadCountryInfo() {
		RequestParam params = new RequestParam();
		// The request runs on the IO scheduler and its result is handled on the main thread, where
		// the views can be touched.
		ApiClient.getAddressApi().getCurrentCountryInfo(params.build()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultObserver<NetResult<CurrentCountryInfo>>(getContext(), false) {
					@Override
					public void onSuccess(NetResult<CurrentCountryInfo> result) {
						// The country is saved and its flag is drawn only when the result reports
						// success, the flag only while the fragment is still in its activity. A
						// failure gets only the default observer handling.
						if (result.isSuccess()) {
							PreferencesImpl.getInstance().setCountryInfo(result.result);
							if (isAdded()) {
								GlideApp.with(getActivity()).load(result.result.getPicture()).into(countryImage);
							}
						}
					}
					
					// Only delegates to the observer's default error handling.
					@Override
					public void onError(Throwable ex) {
						super.onError(ex);
					}
				});
	}
	
	/**
	 * Each call sends a new request with the user id and the gender current at that moment; the
	 * result returns through onSuccess or onError2.
	 */
	private void loadChannels() {
		ChannelsRequest request = new ChannelsRequest();
		request.setUser_id(presenter.getUserId());
		request.setSex(gender);
		presenter.loadChannels(request);
	}
	
	/**
	 * A sex of "0" maps to MEN and any other value, null included, to WOMEN. A null user keeps the
	 * old gender, and channels reload even for a null event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccessEvent(UserUpdateEvent event) {
		if (event != null) {
			if (event.user != null) {
				gender = "0".equals(event.user.getSex()) ? Gender.MEN : Gender.WOMEN;
			}
			Logger.debug("用户执行了登录操作，event", event.user);
		}
		loadChannels();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangeGenderEvent(GenderEvent event) {
		// A null event is ignored, with no reload.
		if (event != null) {
			this.gender = event.getGender();
			loadChannels();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkConnectionEvent(NetworkStatus event) {
		if (event != null) {
			// Sets visibility directly, without the fade animations.
			networkErrorView.setVisibility(event.connected ? View.GONE : View.VISIBLE);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChannelRefreshEvent(LocationResetEvent event) {
		loadChannels();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogoutEvent(UserLogoutEvent event) {
		Logger.info("用户执行了注销操作，需要重新获取channel数据");
		loadChannels();
	}
	
	/**
	 * Saves the chosen country, draws its flag and reloads channels. Any exception is printed and
	 * swallowed, so a failure partway through can leave later steps undone.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCountrySelect(CountrySelectedEvent country) {
		try {
			if (country != null && country.getCountry() != null) {
				CurrentCountryInfo info = new CurrentCountryInfo(country.getCountry());
				PreferencesImpl.getInstance().setCountryInfo(info);
				GlideApp.with(this).load(country.getCountry().getPicture()).into(countryImage);
				loadChannels();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Routes taps by view id; ids not listed are ignored.
		switch (v.getId()) {
			case R.id.ln_country_area:
				Intent countryIntent = new Intent(getActivity(), CountryChoiceActivity.class);
				countryIntent.putExtra("type_data", "country");
				countryIntent.putExtra("from_main", true);
				startActivity(countryIntent);
				break;
			case R.id.errorStateButton:
				stateView.showLoading();
				loadChannels();
				break;
			case R.id.tv_net_work_interruption:
				// Opens the system settings screen so the user can restore connectivity.
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				break;
			case R.id.et_keyword:
				Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
				searchIntent.putExtra("from_main", true);
				startActivity(searchIntent);
				break;
			default:
				break;
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.content_home;
    }
}
