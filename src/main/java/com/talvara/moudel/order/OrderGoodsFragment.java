/*
 * Shows the goods of one order as a vertical list, using the goods list and currency passed in the
 * fragment arguments. The data is read once in onViewCreated. refreshItems then turns it into
 * adapter entries and hands the currency to the adapter along with them.
 */
package com.talvara.moudel.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.talvara.R;
import com.talvara.adapter.product.PayOrderProductAdapter;
import com.talvara.base.BaseFragment2;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.PayOrderDetailNewBean;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsFragment extends BaseFragment2 {

    private List<PayOrderDetailNewBean.GoodListBean> goodsList;
    private PayOrderProductAdapter adapter;
    private List<CommonEntityBean> entities;
    private ExchangeBean currencyBean;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entities = new ArrayList<>();
        goodsList = (List<PayOrderDetailNewBean.GoodListBean>) getArguments().getSerializable("good_list_data");
        currencyBean = getArguments().getParcelable("extra_currency_bean");
        swipeRefresh.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PayOrderProductAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundResource(R.color.white);
        refreshItems();
    }

    /**
     * Rebuilds entities from goodsList. A non-empty list produces one entry of type 272 that wraps
     * the whole list, followed by one type 273 entry for each good. For example, 3 goods give 4
     * entries. A null or empty list shows the empty state and leaves entities empty. The loading
     * state shown first is always replaced before the method returns.
     */
    private void refreshItems() {
        entities.clear();
        stateView.showLoading();
        // The size check stops an empty argument list from showing a header with no goods.
        if (goodsList != null && goodsList.size() > 0) {
            stateView.showContent();
            entities.add(new CommonEntityBean(272, goodsList));
            for (int i = 0; i < goodsList.size(); i++) {
                PayOrderDetailNewBean.GoodListBean goodBean = goodsList.get(i);
                entities.add(new CommonEntityBean(273, goodBean));
            }
        } else stateView.showEmpty();

        // The currency is set before setItems and the refresh, so each row is bound with it
        // available.
        adapter.setExchangeBean(currencyBean);
        adapter.setItems(entities);
        adapter.notifyDataSetChanged();
    }

}
