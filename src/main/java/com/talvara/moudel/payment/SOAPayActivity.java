/*
 * Payment page that serves the pay link from the base pay activity and checks each navigated URL
 * for a payment status path or a support center path. A status URL closes the screen after acting
 * on its status parameter, while a support center URL opens a separate browser screen and is
 * reported as handled. The status path and cancelPay both post the same Event(8) before leaving.
 */
package com.talvara.moudel.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.config.WebUrls;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.payments.BasePayActivity;

public class SOAPayActivity extends BasePayActivity<CartPresenter,Void> {
    /**
     * Stored lower-cased so it can be matched against the lower-cased URL in handlePayUrl.
     */
    public static final String SUPPORT_CENTER_URL_PART = "talvara/wap/sindex-AccountSupportCenter".toLowerCase();

    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    /**
     * Only logs a screen view, using the same string as screen name and class.
     */
    protected void initWebView() {
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_soa_pay))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_soa_pay))
                .buildScreen();
    }




    @Override
    public String getPayUrl() {
        return payLink;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        setPayAccount("Email:test_buyer@mail.example", "Password:PASSWORD_PLACEHOLDER");
    }

    @Override
    public boolean handlePayUrl(WebView view, String url) {
        boolean result=false;
        try {
            Uri uri=Uri.parse(url);
            // The status marker must begin after index 6, so a match within the first seven
            // characters is ignored; this check runs before the support center one, and a status
            // URL always leaves result false.
            if (url.toLowerCase().indexOf("payment/paymentstatus")>6){
                int status =NumberUtil.toInt(getQueryParam(uri,"status"));
                postEvent(new Event(8));
                // Status 1 counts as success, 2 and 3 both go to onPayResult with null and a false
                // or true flag, and any other value opens the order list.
                if (status==1){
                    onPaySuccess();
                }else if (status==2 ){
                    onPayResult(null,false);
                }else if (status==3){
                    onPayResult(null,true);
                }else {
                    uri.getHost();
                    Intent intent=new Intent(context,OrderListActivity.class);
                    context.startActivity(intent);
                }
                // Reached for every status, so the pay screen closes once the status has been
                // acted on.
                finish();
            }else if (url.toLowerCase().indexOf(SUPPORT_CENTER_URL_PART)>=0){
                Intent i=new Intent(context,BrowserActivity.class);
                i.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.text_support_center));
                i.putExtra("CATCH_TITLE",true);
                i.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getIndexUrl());
                i.putExtra("is_share_enable",false);
                startActivity(i);
                // Only this branch returns true, marking the URL as handled; every other URL, and
                // any exception, returns false.
                result=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void cancelPay() {
        postEvent(new Event(8));
        // payFinished comes from the base activity; while payment is unfinished the order list
        // opens before this screen closes.
        if (!payFinished) {
            startActivity(new Intent(this, OrderListActivity.class));
        }
        finish();
    }
}
