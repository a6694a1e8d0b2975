/*
 * Opens a logistics screen. loadExtras copies the order serial, the package value and the shipping
 * name from the intent into fields. createFragment then passes them to a TrackingListFragment
 * under the same keys.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;

public class DetailLogisticsActivity extends YSBaseActivity {
    private String orderSn;
    private int orderPackage;
    private String shippingName;

    @Override
    public Fragment createFragment() {
        TrackingListFragment fragment = new TrackingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ORDER_SN", orderSn);
        bundle.putInt("EXTRA_ORDER_PACKAGE", orderPackage);
        bundle.putString("shiping_name", shippingName);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean loadExtras() {
        // Without an intent the fields keep null and 0, and a package value of 0 makes
        // TrackingListFragment show its empty state. createFragment reads these fields, so they
        // are only set if loadExtras has run before it.
        if (getIntent() != null) {
            orderSn = getIntent().getStringExtra("EXTRA_ORDER_SN");
            orderPackage = getIntent().getIntExtra("EXTRA_ORDER_PACKAGE", 0);
            shippingName = getIntent().getStringExtra("shiping_name");

        }
        return super.loadExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the toolbar as the support action bar and wiring its navigation click to
        // onNavigateBack makes the arrow share the screen's back handling.
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.logistics_details));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateBack();
                }
            });
        }
    }

}
