/*
 * Lets the user pick one shipping option for an order and returns the choice to the host activity.
 * The option list, the currency and the currently selected option all come from the fragment
 * arguments and are passed to ShippingAdapter. A tap replaces currentShipping, stores it in the
 * activity's intent, sets RESULT_OK and finishes the activity.
 */
package com.talvara.moudel.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.moudel.order.adapter.ShippingAdapter;
import com.talvara.view.widget.a.ColorDividerItemDecoration;

import java.util.List;

public class OrderShippingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ShippingAdapter adapter;

    private List<PayOrderDetailNewBean.ShippingBean> shippingList;
    private ExchangeBean currencyBean;

    /**
     * This field is public, and the fragment itself is handed to ShippingAdapter. The field starts
     * as the option passed in and changes only when an item is tapped.
     */
    public PayOrderDetailNewBean.ShippingBean currentShipping;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shippingList = (List<PayOrderDetailNewBean.ShippingBean>) getArguments().getSerializable("order_shipping");
        currencyBean = getArguments().getParcelable("extra_currency_bean");
        currentShipping = (PayOrderDetailNewBean.ShippingBean) getArguments().getSerializable("order_current_shipping");
        /*rv_shipping*/
        recyclerView = (RecyclerView) findView(R.id.rv_shipping);
        stateView.showLoading();
        adapter = new ShippingAdapter(this, shippingList, currencyBean);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(R.color.color_e5e5e5, ResourceUtil.getDimensionPixelSize(R.dimen.dp_0_5), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        stateView.showContent();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes shippingList, the same list the adapter was built
                // with.
                currentShipping = shippingList.get(position);
                OrderShippingFragment.this.adapter.notifyDataSetChanged();
                // The choice is written into the activity's own launch intent under the same key
                // it was read from, then returned with RESULT_OK (-1) before the activity
                // finishes.
                Intent data = getActivity().getIntent();
                data.putExtra("order_current_shipping", currentShipping);
                getActivity().setResult(-1, data);
                getActivity().finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_shipping;
    }
}
