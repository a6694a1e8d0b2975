/*
 * Hosts OrderReviewFragment, forwarding the intent's order_id extra as its argument, and titles
 * the toolbar with the reviews string.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class OrderReviewActivity extends YSBaseActivity {
    private String orderId;

    @Override
    public Fragment createFragment() {
        // The extra is read when the fragment is built and keeps the key order_id on both sides;
        // if it is missing, null is forwarded.
        orderId = getIntent().getStringExtra("order_id");
        OrderReviewFragment fragment = new OrderReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getString(R.string.text_reviews));
    }
}
