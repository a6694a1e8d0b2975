/*
 * Passes the shipping options, the currency bean and the currently chosen shipping from the launch
 * intent to a new OrderShippingFragment under the same keys. It then titles the toolbar as the
 * shipping method screen.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.PayOrderDetailNewBean;

import java.io.Serializable;
import java.util.List;

public class OrderShippingActivity extends YSBaseActivity {

    private List<PayOrderDetailNewBean.ShippingBean> shippingList;
    private ExchangeBean currency;
    private PayOrderDetailNewBean.ShippingBean currentShipping;

    @Override
    public Fragment createFragment() {
         // Both Serializable extras are cast unchecked; a missing one yields null and is forwarded
         // as null.
         shippingList = (List<PayOrderDetailNewBean.ShippingBean>) getIntent().getSerializableExtra("order_shipping");
         currency = getIntent().getParcelableExtra("extra_currency_bean");
        currentShipping =  (PayOrderDetailNewBean.ShippingBean) getIntent().getSerializableExtra("order_current_shipping");
        OrderShippingFragment fragment = new OrderShippingFragment();
        Bundle bundle = new Bundle();

        // The list needs a cast back to Serializable because the field is declared as a List.
        bundle.putSerializable("order_shipping", (Serializable) shippingList);
        bundle.putParcelable("extra_currency_bean",currency);
        bundle.putSerializable("order_current_shipping",currentShipping);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(getResources().getString(R.string.text_check_out_shipping_method));
    }
}
