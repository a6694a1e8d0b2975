/*
 * Shows the help menu's seven text rows and opens each one in BrowserActivity. All taps go through
 * one click handler, which builds an intent with shared settings, then adds the row's title and
 * page URL and sends an analytics event. An unknown view id opens nothing. When the fragment
 * becomes visible again, the host title is reset to the help label.
 */
package com.talvara.view.fragment.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.config.WebUrls;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.fragment.base.BaseFragment;

public class HelpFragment extends BaseFragment implements View.OnClickListener {

	private TextView aboutText;// 关于我们
	private TextView protectionText;// 服务条款
	private TextView privacyText;// 隐私政策
	private TextView securePaymentText;// 安全付款
	private TextView shippingText;// 配送与服务
	private TextView warrantyText;// 保修和退货政策
	private TextView contactText;// 联系我们

	@Override
	public int getLayoutId() {
		return R.layout.content_user_help;
	}

	@Override
	public void initLoadingDialog(Bundle savedInstanceState) {
		// Adds nothing to the base loading-dialog setup; this screen has no extra state to
		// prepare.
		super.initLoadingDialog(savedInstanceState);
	}

	@Override
	public void onViewReady(final View view, Bundle savedInstanceState) {
		super.onViewReady(view, savedInstanceState);
		// Views are looked up in the passed root view, and all seven rows share this fragment as
		// their click listener.
		aboutText = (TextView) view.findViewById(R.id.tv_system_settings_about);
		protectionText = (TextView) view.findViewById(R.id.tv_system_settings_protection);
		privacyText = (TextView) view.findViewById(R.id.tv_system_settings_privacy);
		securePaymentText = (TextView) view.findViewById(R.id.tv_system_settings_secure_payment_methods);
		shippingText = (TextView) view.findViewById(R.id.tv_system_settings_shipping_handing);
		warrantyText = (TextView) view.findViewById(R.id.tv_system_settings_warranty_and_return);
		contactText = (TextView) view.findViewById(R.id.tv_system_settings_contact_us);
		aboutText.setOnClickListener(this);
		protectionText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		securePaymentText.setOnClickListener(this);
		shippingText.setOnClickListener(this);
		warrantyText.setOnClickListener(this);
		contactText.setOnClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Guarded for a null hostActivity; on becoming visible the title is set to the help text.
		if (!hidden && hostActivity != null) {
			hostActivity.setTitleResId(R.string.text_menu_help);
		}
	}

	@Override
	public void onClick(View v) {
		// Common setup for every row: CLEAR_TOP reuses a BrowserActivity already in the task by
		// closing the activities above it, and REMOVE_ALL_COOKIE is always passed as true.
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("REMOVE_ALL_COOKIE", true);
		// Each case sends one Account help event and supplies the row's title string and a URL
		// from WebUrls.PageUrls under WEB_VIEW_TITLE and WEB_VIEW_URL.
		switch (v.getId()) {
			case R.id.tv_system_settings_about:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help About Us");
				intent.putExtra("WEB_VIEW_TITLE",
						ResourceUtil.getString2(R.string.system_settings_about));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getAboutUrl());
				break;
			case R.id.tv_system_settings_protection:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Terms of Usage");
				intent.putExtra("WEB_VIEW_TITLE",
						ResourceUtil.getString2(R.string.system_settings_protection));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getTermsUrl());
				break;
			case R.id.tv_system_settings_privacy:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Privacy Policy");
				intent.putExtra("WEB_VIEW_TITLE",
						ResourceUtil.getString2(R.string.system_settings_privacy));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getPrivacyUrl());
				break;
			case R.id.tv_system_settings_secure_payment_methods:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Secure Payment Methods");
				intent.putExtra("WEB_VIEW_TITLE", ResourceUtil
						.getString2(R.string.system_settings_secure_payment_methods));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getPaymentUrl());
				break;
			case R.id.tv_system_settings_shipping_handing:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Shipping & Handling");
				intent.putExtra("WEB_VIEW_TITLE", ResourceUtil
						.getString2(R.string.system_settings_shipping_handing));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getShippingUrl());
				break;
			case R.id.tv_system_settings_warranty_and_return:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Warranty and Return");
				intent.putExtra("WEB_VIEW_TITLE", ResourceUtil
						.getString2(R.string.system_settings_warranty_and_return));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getReturnUrl());
				break;
			case R.id.tv_system_settings_contact_us:
				GoogleAnalyticsHelper.getInstance().sendEvent(context,
						"Account", "Accout - Help", "Accout - Help Contact Us");
				intent.putExtra("WEB_VIEW_TITLE",
						ResourceUtil.getString2(R.string.system_settings_contact_us));
				intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getContactUrl());
				break;
			default:
				// Unknown ids return before startActivity, so no browser opens without a title and
				// URL.
				return;
		}
		startActivity(intent);
	}

}
