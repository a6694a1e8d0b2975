/*
 * Reuses the self-submitting POST form of WebCollectActivity for WorldPay and changes only the
 * analytics screen name and the cancel path. The parent's onCreate calls initWebView, so this
 * override logs the WorldPay screen instead of the web-collect one.
 */
package com.talvara.view.activity.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.OrderListActivity;

public class WorldPayActivity extends WebCollectActivity{

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }
    @Override
    protected void initWebView() {
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_world_pay))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_world_pay))
                .buildScreen();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's onCreate, which has already made the same setPayAccount call
        // with the same values.
        setPayAccount("Visa:4263982640269299","SecurityCode:837");
    }
    @Override
    public void cancelPay() {
        postEvent(new Event(8));
        if (!payFinished) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
