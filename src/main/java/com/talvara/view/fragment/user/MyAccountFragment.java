/*
 * Shows the signed-in user's account screen. onViewReady binds the header and menu rows and routes
 * every tap to one onClick switch, which logs analytics and then opens the matching screen. The
 * nickname, avatar and coupon badge first come from the presenter's user. Login and update events
 * on the event bus later redraw them from the user they carry. A saved home style, when present,
 * recolours the nickname and can supply a fallback avatar. Network, coupon and message events
 * toggle three indicator views, and each of those updates is skipped while its view is still
 * unbound.
 */
package com.talvara.view.fragment.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.home.HomeStyleBean;
import com.talvara.bean.user.UserBean;
import com.talvara.config.WebUrls;
import com.talvara.config.image.ImageLoader2;
import com.talvara.event.message.IndexEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserLoginEvent;
import com.talvara.event.user.UserStatusEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.message.MessageActivity;
import com.talvara.moudel.order.MyGoodsReviewActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.remote.session.MessageManager;
import com.talvara.remote.session.UserManager;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.system.FeedbackActivity;
import com.talvara.view.activity.system.HelpActivity;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.EditProfileActivity;
import com.talvara.view.activity.user.MyCouponsActivity;
import com.talvara.view.activity.user.SettingActivity;
import com.talvara.view.activity.user.WishListActivity;
import com.talvara.view.fragment.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so every row registered in onViewReady is dispatched through
 * the single switch in onClick.
 */
public class MyAccountFragment extends BaseFragment<UserPresenter, Void> implements View.OnClickListener {
	/**
	 * 用户头像
	 */
	private ImageView avatarView;
	/**
	 * 用户名
	 */
	private TextView nicknameView;
	/**
	 * 查看订单
	 */
	private TextView orderView;
	/**
	 * 查看订单评论
	 */
	private TextView reviewView;
	/**
	 * 收藏夹（心愿单）
	 */
	private TextView wishListView;
	/**
	 * 通知
	 */
	private TextView notificationsView;

	private TextView messageView;
	private TextView signOutView;
	private TextView pointsView;
	private TextView walletView;
	private ImageView editProfileView;
	private TextView settingsView;
	/**
	 * 地址簿
	 */
	private TextView addressBookView;
	/**
	 * 客服中心
	 */
	private TextView liveChatView;
	private TextView helpView;
	private RelativeLayout feedbackLayout;
	private RelativeLayout messageUsLayout;
	private ScrollView scrollView;
	/**
	 * Held as a plain View because only its click listener is used.
	 */
	private View couponLayout;
	private RelativeLayout supportCenterLayout;
	/**
	 * Badge shown while the unread-coupon count is above zero; see updateCouponTip.
	 */
	private View couponTipView;
	/**
	 * Dot driven by IndexEvent; visible only for a positive index.
	 */
	private View messageDotView;
	/**
	 * Banner shown while offline; tapping it opens the system settings screen.
	 */
	private View networkTipView;


	@Override
	public int getLayoutId() {
		return R.layout.content_user_my_account;
	}

	/**
	 * Runs dependency injection on this fragment through the application's fragment component.
	 */
	@Override
	public void initViews() {
		MyApplication.getFragmentComponent(this).inject(this);
	}

	@Override
	public void initLoadingDialog(Bundle bundle) {
		super.initLoadingDialog(bundle);
		// The explicit (String) null cast picks which sendScreenView overload receives the null
		// third argument.
		GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_my_account), (String) null);
	}

	@Override
	public void onViewReady(View view, Bundle bundle) {
		// Binds every view, registers this fragment as click listener for all tappable rows, then
		// fills in the user data.
		super.onViewReady(view, bundle);
		((TextView) findView(R.id.tv_center_title)).setText(R.string.user_my_account);
		avatarView = (ImageView) findView(R.id.iv_user_head_view);
		nicknameView = (TextView) findView(R.id.tv_user_name);
		editProfileView = (ImageView) findView(R.id.iv_edit_profile);
		orderView = (TextView) findView(R.id.tv_user_order);
		reviewView = (TextView) findView(R.id.tv_user_review);
		wishListView = (TextView) findView(R.id.tv_user_wish_list);
		addressBookView = (TextView) findView(R.id.tv_user_address_book);
		settingsView = (TextView) findView(R.id.tv_settings);
		notificationsView = (TextView) findView(R.id.tv_settings_notifications);
		helpView = (TextView) findView(R.id.tv_user_help);
		feedbackLayout = (RelativeLayout) findView(R.id.rl_user_feedback);
		messageUsLayout = (RelativeLayout) findView(R.id.rl_message_us);
		signOutView = (TextView) findView(R.id.tv_sign_out);
		scrollView = (ScrollView) findView(R.id.scrollView);
		couponLayout = findView(R.id.rl_account_my_coupon);
		pointsView = (TextView) findView(R.id.tv_account_my_y_points);
		walletView = (TextView) findView(R.id.tv_account_my_y_wallet);
		liveChatView = (TextView) findView(R.id.tv_livechat);
		messageView = (TextView) findView(R.id.tv_message);
		supportCenterLayout = (RelativeLayout) findView(R.id.rl_supper_center);
		couponTipView = findView(R.id.view_my_coupon_tips);
		messageDotView = findView(R.id.message_red_dot);

		orderView.setOnClickListener(this);
		signOutView.setOnClickListener(this);
		addressBookView.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		messageUsLayout.setOnClickListener(this);
		editProfileView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		notificationsView.setOnClickListener(this);
		reviewView.setOnClickListener(this);
		messageView.setOnClickListener(this);
		wishListView.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		pointsView.setOnClickListener(this);
		liveChatView.setOnClickListener(this);
		supportCenterLayout.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		walletView.setOnClickListener(this);

		networkTipView = findView(R.id.tv_net_work_interruption);
		// The starting state comes from a direct connectivity check; later changes arrive through
		// onNetworkConnectionEvent.
		networkTipView.setVisibility(NetworkUtil.isNetworkConnected() ? View.GONE : View.VISIBLE);
		networkTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开系统设置
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});

		// Disables nested scrolling on the ScrollView, so its scrolls are not dispatched to a
		// nested-scrolling parent.
		ViewCompat.setNestedScrollingEnabled(scrollView, false);
		// 用户信息
		UserBean bean = presenter.getUser();
		Logger.info("用户资料：" + bean.toString());
		showUserInfo(bean);
		loadAvatar(bean);

		// Runs after loadAvatar; when the user has no avatar, it starts a second load into the
		// same ImageView using the style's default image.
		loadDefaultAvatar();
		initEmptyState();
	}

	/**
	 * 加载默认头像
	 */
	public void loadDefaultAvatar() {
		// Any exception is caught and printed, leaving the default text colour and avatar. This
		// covers a my_header that is null and a text_color that Color.parseColor rejects.
		try {
			HomeStyleBean style = UserManager.getInstance().getMainStyle();
			// Without a saved main style, neither the colour nor the avatar changes.
			if (style != null) {
				int color = Color.parseColor(style.my_header.text_color);
				nicknameView.setTextColor(color);
				UserBean bean = presenter.getUser();
				// Only a missing user or a blank avatar URL falls back to the style's default
				// image; a user with an avatar keeps the image loadAvatar requested.
				if ((bean == null || StringUtil.isBlank(bean.getAvatar()))) {
					ImageLoader2.load(avatarView, style.my_header.default_avatar_url_3x, new ImageLoadConfig.Builder().setOverrideHeight(R.mipmap.photo).setOverrideWidth(R.mipmap.photo).setSampleSize(2).setSkipCache(true).setOverrideWidth(R.mipmap.photo).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示用户头像
	 */
	public void loadAvatar(UserBean bean) {
		// Loads with sample size 2, the skip-cache flag set, disk strategy ALL and high priority,
		// with R.mipmap.photo passed as the override width and height.
		ImageLoader2.load(avatarView, bean.getAvatar(), new ImageLoadConfig.Builder().setSampleSize(2).setSkipCache(true).setOverrideWidth(R.mipmap.photo).setOverrideHeight(R.mipmap.photo).setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), null);
	}

	/**
	 * 显示用户资料
	 */
	public void showUserInfo(UserBean bean) {
		// Falls back to the email whenever TextUtil.isNullString reports the nickname as missing.
		if (!TextUtil.isNullString(bean.getNickName())) {
			nicknameView.setText(bean.getNickName());
		} else {
			nicknameView.setText(bean.getEmail());
		}
		// Every caller of showUserInfo also refreshes the coupon badge from this user's unread
		// count.
		updateCouponTip(bean.getAppUnreadCouponNum());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Redraws the header from the user carried by a UserLoginEvent. No thread mode is declared, so
	 * EventBus calls it on the posting thread, unlike the MAIN handlers further down.
	 */
	@Subscribe
	public void onEditProfileEvent(UserLoginEvent event) {
		showUserInfo(event.getUser());
		loadAvatar(event.getUser());
	}

	/**
	 * Same redraw as above, driven by UserUpdateEvent and also delivered on the posting thread.
	 */
	@Subscribe
	public void onLoginSuccessEvent(UserUpdateEvent event) {
		showUserInfo(event.user);
		loadAvatar(event.user);
	}

	@Override
	public void onClick(View view) {
		// Only Resources.NotFoundException is caught, for example from a missing screen-name
		// string; any other exception from a branch propagates to the caller.
		try {
			switch (view.getId()) {
				// Tapping the avatar and tapping the edit icon share one branch.
				case R.id.iv_user_head_view:
				case R.id.iv_edit_profile: {// 编辑个人资料
					Logger.info("编辑用户资料");
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Edit", "Accout - Edit Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("Account_Edit_profile").setEventName("select_content").build();
					GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_edit_profile), (String) null);
					startActivity(new Intent(context, EditProfileActivity.class));
				}
				break;
				case R.id.tv_settings_notifications: {// 通知设置
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Push", "Push Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("Account_Notifications_settings").setEventName("select_content").build();
					startActivity(new Intent(context, NotificationSettingActivity.class));
				}
				break;
				case R.id.tv_settings: {// 设置
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Settings", "Accout - Settings Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_setting").setEventName("account_click_setting").build();
					startActivity(new Intent(context, SettingActivity.class));
				}
				break;
				case R.id.rl_user_feedback: {// 反馈
					Logger.info("反馈");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_feedback").setEventName("account_click_feedback").build();
					startActivity(new Intent(context, FeedbackActivity.class));
				}
				break;
				case R.id.rl_message_us: {
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_customerservice").setEventName("account_click_customerservice").build();
					// ACTION_VIEW hands the URI to whichever installed app handles it, so the
					// destination is outside this app.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/example-page?ref=")));
				}
				break;
				case R.id.rl_supper_center: {//客服
					GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_support_center), (String) null);
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_customerservice").setEventName("account_click_customerservice").build();
					// BrowserActivity is configured by string extras. Here CATCH_TITLE,
					// WEB_VIEW_TITLE, WEB_VIEW_URL and is_share_enable are set, and the keys must
					// match those BrowserActivity reads.
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("CATCH_TITLE", true);
					intent.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.text_support_center));
					intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getIndexUrl());
					intent.putExtra("is_share_enable", false);
					startActivity(intent);
				}
				break;
				case R.id.tv_user_address_book: {// 地址
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Address", "Accout - Address Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_addressbook").setEventName("account_click_addressbook").build();
					startActivity(new Intent(context, AddressActivity.class));
				}
				break;
				case R.id.tv_sign_out: {// 登出
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Sign out", "Accout - Sigh Out Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("Account_Sign_out").setEventName("select_content").build();
					// Nothing happens to the session until the positive button is pressed; the
					// cancel button only sends an analytics event.
					new AlertDialog.Builder(context).setMessage(ResourceUtil.getString2(R.string.user_account_dialog_logout)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Sign out", "Accout - Sigh Out Sure");
							// On confirm, calls the presenter, resets the avatar to the bundled
							// placeholder, then posts UserLogoutEvent for other subscribers.
							presenter.isUserFlagSet();
							avatarView.setImageResource(R.mipmap.photo);
							postEvent(new UserLogoutEvent());
							Logger.debug("退出登录");
						}
					}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Sign out", "Accout - Sigh Out Cancel");
						}
					}).create().show();
				}
				break;
				case R.id.tv_user_order: {// 订单
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Order", "Accout - Order Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_myorder").setEventName("account_click_myorder").build();
					startActivity(new Intent(context, OrderListActivity.class));
				}
				break;
				// The review, wallet and message rows navigate without sending any analytics
				// event.
				case R.id.tv_user_review: { // 我的评价列表
					startActivity(new Intent(context, MyGoodsReviewActivity.class));
				}
				break;
				case R.id.tv_user_wish_list: {// 心愿单
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Wish", "Accout - Wish Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_wishlist").setEventName("account_click_wishlist").build();
					startActivity(new Intent(context, WishListActivity.class));
					Logger.info("收藏夹");
				}
				break;
				case R.id.tv_user_help: {// 帮助
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Help", "Accout - Help Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_help").setEventName("account_click_help").build();
					startActivity(new Intent(context, HelpActivity.class));
					Logger.info("帮助");
				}
				break;
				case R.id.rl_account_my_coupon: {// 优惠卷
					GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account",
							"Accout - Coupon", "Accout - Coupon Tab");
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_mycoupon").setEventName("account_click_mycoupon").build();
					startActivity(new Intent(context, MyCouponsActivity.class));
				}
				break;
				case R.id.tv_account_my_y_points: {// 积分
					GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_my_y_points), (String) null);
					FirebaseEventLogger.builderForContext(context).setItemName("account_click_mypoints").setEventName("account_click_mypoints").build();
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getPointUrl());
					intent.putExtra("is_share_enable", false);
					intent.putExtra("CATCH_TITLE", true);
					startActivity(intent);
				}
				break;
				case R.id.tv_account_my_y_wallet:
					// The wallet row delegates to openWalletPage, which builds its own browser
					// intent.
					openWalletPage();
					break;
				case R.id.tv_message:
					startActivity(new Intent(context, MessageActivity.class));
					break;
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets no WEB_VIEW_TITLE or is_share_enable extra, unlike the support and points pages, and
	 * starts through context rather than through the fragment.
	 */
	private void openWalletPage() {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("CATCH_TITLE", true);
		intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getWalletUrl());
		context.startActivity(intent);
	}

	/**
	 * Delivered on the main thread. networkTipView may still be null if the event arrives before
	 * onViewReady binds it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkConnectionEvent(NetworkStatus status) {
		if (status != null && networkTipView != null) {
			networkTipView.setVisibility(status.connected ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * UserStatusEvent.status is treated as the unread-coupon count; MyCouponsFragment posts 0 here
	 * to hide the badge.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAppCouponUnreadNum(UserStatusEvent event) {
		updateCouponTip(event.status);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(IndexEvent event) {
		try {
			if (messageDotView != null) {
				// A null event, or an index of zero or below, hides the dot; for example, index 2
				// shows it.
				if (event != null && event.index > 0) {
					messageDotView.setVisibility(View.VISIBLE);
				} else {
					messageDotView.setVisibility(View.GONE);
				}
			}

			Logger.debug("message account = " + event.index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		// Asks MessageManager to load messages on every resume, passing false as the second
		// argument.
		MessageManager.getInstance().loadMessages(getActivity(), false);
	}

	/**
	 * 更新优惠券红点提示
	 */
	public void updateCouponTip(int status) {
		// The view is null until onViewReady binds it, and both showUserInfo and the event handler
		// can reach here. A status of 3 shows the badge, while 0 or a negative value hides it.
		if (couponTipView != null) {
			couponTipView.setVisibility(status > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void initEmptyState() {
	}
}
