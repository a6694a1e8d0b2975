/*
 * Lists the checkout's payment methods, one row per PaymentBean, with an icon, a name, a selection
 * check box and an optional help note. The CheckoutFragment supplies the state: its
 * selectedPayment decides which row is checked, and its resources supply colours and strings. Only
 * the fragment constructor therefore gives convert a listener to read.
 */
package com.talvara.moudel.order.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.config.AppConfig;
import com.talvara.moudel.order.CheckoutFragment;
import com.fenvatec.library.util.StringUtil;

public class PaymentMethodAdapter extends BaseQuickAdapter<PayOrderDetailNewBean.PaymentBean, BaseViewHolder> {
    private CheckoutFragment listener;

    public PaymentMethodAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PaymentMethodAdapter(CheckoutFragment listener) {
        this(R.layout.order_item_payment);
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, PayOrderDetailNewBean.PaymentBean item) {
        // Every pay_code needs an entry in AppConfig.paymentMethods; a missing one leaves method
        // null, and the next line throws.
        AppConfig.PaymentMethod method = AppConfig.paymentMethods.get(item.pay_code);
        helper.setImageResource(R.id.iv_icon, item.getIsOptional() ? method.getEnabledIconRes() : method.getDisabledIconRes());
        AppCompatTextView nameTextView = (AppCompatTextView) helper.getView(R.id.tv_name);
        nameTextView.setText(item.pay_name);
        AppCompatCheckBox checkBox = helper.getView(R.id.iv_select_payment);
        // Checked only for the fragment's selected method and only while that method is optional,
        // so a selection that becomes unavailable shows unchecked.
        if (listener.selectedPayment != null && listener.selectedPayment.equals(item) && item.getIsOptional() ) {
            //选择的支付方式
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        RelativeLayout rlPayment = helper.getView(R.id.rl_payment);
        // Only optional methods enable the row. For pay_code "Cod" the name gets a recommendation
        // suffix, rendered through Html.fromHtml when optional and as plain text otherwise.
        if (item.getIsOptional() ) {
            rlPayment.setEnabled(true);
            nameTextView.setTextColor(listener.getResources().getColor(R.color.color_0a9958));
            if ("Cod".equals(item.pay_code)) {
                nameTextView.setText(Html.fromHtml(item.pay_name + " " + listener.getResources().getString(R.string.cod_recommend)));
            }
        } else {
            rlPayment.setEnabled(false);
            nameTextView.setTextColor(listener.getResources().getColor(R.color.color_0a9958));
            if ("Cod".equals(item.pay_code)) {
                nameTextView.setText(item.pay_name + " " + listener.getResources().getString(R.string.cod_recommend_unenable));
            }
        }
        TextView tvCodTip = helper.getView(R.id.tv_cod_tip);
        //不可用&&pay_help
        if (StringUtil.isNotNullOrNull(item.pay_help) && !item.getIsOptional() ) {
            tvCodTip.setVisibility(View.VISIBLE);
            tvCodTip.setText( item.pay_help);
        } else {
            tvCodTip.setVisibility(View.GONE);
        }
    }
}
