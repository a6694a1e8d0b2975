/*
 * Non-cancelable dialog that lists six cancellation reasons. When one is tapped, it closes itself
 * and posts that reason to the order API, together with the delivery details and order amount
 * taken from its arguments. onCreate must fill the fields before the tap handler builds the
 * request. buildDialog creates the list and adapter, then fills them, then attaches the tap
 * handler, which resolves the tapped row back through the same list.
 */
package com.talvara.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;
import com.talvara.bean.user.CodReasonBean;
import com.talvara.moudel.order.adapter.CodReasonAdapter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.view.widget.a.ColorDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CodReasonDialog extends BaseDialogFragment {

    private String addressId;
    private String address;
    private String phone;
    private String receiver;
    private double orderPrice;
    private String currency;

    private TextView titleView;
    private RecyclerView reasonList;

    /**
     * This is the same list the adapter shows, so a tapped row position is also an index into it.
     */
    private List<CodReasonBean> reasons;
    private CodReasonAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default (null text and a price of 0.0), and
        // those defaults are what the request sends.
        Bundle arg = getArguments();
        if (null != arg) {
            addressId = arg.getString("address_id");
            address = arg.getString("address");
            this.phone = arg.getString("phone");
            this.receiver = arg.getString("receiver");
            this.orderPrice = arg.getDouble("order_price");
            this.currency = arg.getString("currency");
        }
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        View dialogView = builder.inflate(R.layout.cod_reason_dialog);
        // Back presses and outside taps do not close it; picking a reason dismisses it.
        builder.setCancelable(false);
        builder.setView(dialogView);

        titleView = dialogView.findViewById(R.id.tv_reason_title);
        reasonList = dialogView.findViewById(R.id.recyclerView);

        reasons = new ArrayList<>();
        adapter = new CodReasonAdapter();
        reasonList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are split by a vertical-layout divider of the e5e5e5 color, 0.5dp thick.
        reasonList.addItemDecoration(new ColorDividerItemDecoration(R.color.color_e5e5e5, ResourceUtil.getDimensionPixelSize2(R.dimen.dp_0_5), LinearLayoutManager.VERTICAL));
        reasonList.setAdapter(adapter);
        loadReasons();
        bindReasonSelection();
        return super.buildDialog(builder);
    }

    private void loadReasons(){
        reasons.clear();
        // The first number of each entry is the cancel_type code the server receives, 1 to 6 in
        // display order.
        reasons.add(new CodReasonBean(1, getString(R.string.cod_reason_one)));
        reasons.add(new CodReasonBean(2, getString(R.string.cod_reason_two)));
        reasons.add(new CodReasonBean(3, getString(R.string.cod_reason_three)));
        reasons.add(new CodReasonBean(4, getString(R.string.cod_reason_four)));
        reasons.add(new CodReasonBean(5, getString(R.string.cod_reason_fifth)));
        reasons.add(new CodReasonBean(6, getString(R.string.cod_reason_six)));

        adapter.setNewData(reasons);
        adapter.notifyDataSetChanged();
    }

    private void bindReasonSelection(){
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes first, so the request runs with nothing on screen waiting for
                // it.
                CodReasonDialog.this.dismiss();
                // For example, tapping the third row reads reasons.get(2) and sends type 3.
                CodReasonBean bean = reasons.get(position);
                submitCancelReason(bean.type);
            }
        });
    }

    private void submitCancelReason(int type) {
        RequestParam requestParam = new RequestParam();
        requestParam.put("cancel_type", type);
        requestParam.put("address", this.address);
        requestParam.put("phone", this.phone);
        requestParam.put("receiver", this.receiver);
        // The amount is sent as a plain decimal of the double's value, for example 12.5 becomes
        // "12.5" and 12 becomes "12.0".
        requestParam.put("amount", BigDecimal.valueOf(this.orderPrice).toPlainString());
        requestParam.put("currency", this.currency);

        // Runs on the IO scheduler and, on failure, resubscribes up to two more times (three
        // attempts in all) before the error reaches ResultObserver's default handling on the main
        // thread; a successful body is not used.
        ApiClient.getOrderApi()
                .sendCodReason(requestParam.build())
                .subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult>(getContext(), false) {
                    @Override
                    public void onResult(NetResult bean) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }
}
