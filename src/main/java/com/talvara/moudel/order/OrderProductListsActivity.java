/*
 * Forwards an order's goods list and currency bean from the launch intent to a new
 * OrderGoodsFragment and titles the toolbar.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.YSBaseActivity;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.PayOrderDetailNewBean;

import java.io.Serializable;
import java.util.List;

public class OrderProductListsActivity extends YSBaseActivity {
    List<PayOrderDetailNewBean.GoodListBean> goodList;
    ExchangeBean currency;

    @Override
    public Fragment createFragment() {

        // The cast is unchecked: the extra is taken to be a serializable list of GoodListBean. A
        // missing extra gives null, which is passed on as is.
        goodList =  (List<PayOrderDetailNewBean.GoodListBean>) getIntent().getSerializableExtra("good_list_data");
        currency = getIntent().getParcelableExtra("extra_currency_bean");

        OrderGoodsFragment fragment = new OrderGoodsFragment();
        Bundle bundle = new Bundle();

        // The list is cast back to Serializable because the field is declared as a plain List.
        bundle.putSerializable("good_list_data", (Serializable) goodList);
        bundle.putParcelable("extra_currency_bean",currency);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(ResourceUtil.getString2(R.string.order_product_list));
    }
}
