/*
 * Displays the coupon message list in a toolbar screen. CouponMessageFragment supplies the
 * content, the title comes from a string resource, and each creation logs a Firebase screen view
 * that uses one resource string as both screen name and screen class.
 */
package com.talvara.view.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.view.activity.base.ToolbarFragmentActivity;
import com.talvara.view.fragment.message.CouponMessageFragment;

public class CouponsMessageActivity extends ToolbarFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including recreation after a configuration change, so a restored
        // screen is logged again.
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_coupons_message))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_coupons_message))
                .buildScreen();
    }

    @Override
    public Fragment createFragment() {
        return new CouponMessageFragment();
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString2(R.string.text_coupons_message);
    }
}
