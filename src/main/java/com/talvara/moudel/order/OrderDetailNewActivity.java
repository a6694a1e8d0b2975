/*
 * Hosts OrderDetailFragment and titles the toolbar from a resource string. The intent's ORDER_ID
 * and EXTRA_ORDER_SN extras are passed through as fragment arguments under the same keys.
 */
package com.talvara.moudel.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class OrderDetailNewActivity extends YSBaseActivity {
    private String orderId;
    private String orderSn;

    @Override
    public Fragment createFragment() {
        // The extras are read inside createFragment itself, so they reflect the intent at the
        // moment the fragment is built; a missing extra is passed on as null.
        orderId = getIntent().getStringExtra("ORDER_ID");
        orderSn = getIntent().getStringExtra("EXTRA_ORDER_SN");
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_ID", orderId);
        bundle.putString("EXTRA_ORDER_SN", orderSn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(ResourceUtil.getString2(R.string.order_detals));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
