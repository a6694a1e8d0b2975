package com.talvara.view.activity.payments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.presenter.user.CartPresenter;

public class WesternUnionActivity extends BasePayActivity<CartPresenter, Void> {

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_pay_order_western_unitor_title);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_western))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_western))
                .buildScreen();
    }

    @Override
    public String getPayUrl() {
        return payLink;
    }

    @Override
    public boolean handlePayUrl(WebView webView,String url) {
        Uri uri = Uri.parse(url);
        if(uri.getScheme().equalsIgnoreCase("webaction")
                &&uri.getHost().equalsIgnoreCase("checkMyOrder")){
            Intent intent = new Intent(context, OrderListActivity.class);
            context.startActivity(intent);
            finish();
        }
        // Returns false for every URL, including the one that just opened the order list.
        return false;
    }

    @Override
    public void cancelPay() {
        postEvent(new Event(8));
        // Same exit rule as the other pay screens: the order list opens only while payFinished is
        // false.
        if (!payFinished) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
