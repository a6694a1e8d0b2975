/*
 * Hosts the checkout screen. It copies the launch intent's address, is_pin_tuan flag and fast-pay
 * extras into the arguments of a new CheckoutFragment and titles the toolbar. It also logs a
 * checkout_back event whenever back navigation is handled.
 */
package com.talvara.moudel.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.googleanalytics.FirebaseEventLogger;

public class CheckOutOrderActivity extends YSBaseActivity {

    private String addressId;
    private boolean isPaypalFast = false;
    private String fastPayToken;
    private String fastPayId;
    private String goodsSnAndNumber;
    private int payTuanFlag;

    @Override
    public Fragment createFragment() {
        // Extras must be read first; the bundle below is built from these fields and would
        // otherwise carry only null, false and 0.
        readIntentExtras();
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        // Keys match the intent's keys one for one, so the fragment reads the same names the
        // caller used.
        bundle.putInt("is_pin_tuan", payTuanFlag);
        bundle.putBoolean("IS_PAYPAL_FAST", isPaypalFast);
        bundle.putString("FAST_PAY_TOKEN", fastPayToken);
        bundle.putString("FAST_PAY_ID", fastPayId);
        bundle.putString("GOODS_SN_AND_NUMBER", goodsSnAndNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readIntentExtras() {
        addressId = getIntent().getStringExtra("addressId");
        // Absent extras fall back to false for IS_PAYPAL_FAST and 0 for is_pin_tuan; the string
        // extras come back null.
        isPaypalFast = getIntent().getBooleanExtra("IS_PAYPAL_FAST", false);
        fastPayToken = getIntent().getStringExtra("FAST_PAY_TOKEN");
        fastPayId = getIntent().getStringExtra("FAST_PAY_ID");
        goodsSnAndNumber = getIntent().getStringExtra("GOODS_SN_AND_NUMBER");
        payTuanFlag = getIntent().getIntExtra("is_pin_tuan", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(ResourceUtil.getString2(R.string.order_detals));
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // The analytics event is sent after the base back handling and uses the same value for
        // both content type and event name.
        FirebaseEventLogger
            .builderForActivity(this)
            .setContentType("checkout_back")
            .setEventName("checkout_back")
            .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
