/*
 * Lists the shipping options of an order with name and description, an optional fee in the given
 * currency, and a check box marking the host fragment's current choice. The choice lives in
 * OrderShippingFragment.currentShipping and convert only reads it, so the host must update that
 * field and refresh the list when the choice changes. Options whose isOptionalShipping is false
 * are greyed out and never shown checked.
 */
package com.talvara.moudel.order.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.moudel.order.OrderShippingFragment;
import com.talvara.view.widget.CurrencyTextView;

import java.util.List;

/**
 * des:选择运送方式适配器，
 */
public class ShippingAdapter extends BaseQuickAdapter<PayOrderDetailNewBean.ShippingBean,BaseViewHolder>{

    /**
     * convert reads currentShipping and resources from this host on every bind, so only the
     * three-argument constructor yields an adapter that can bind rows.
     */
    private OrderShippingFragment host;
    /**
     * Currency used to format each fee; when it is null every fee view is hidden.
     */
    private ExchangeBean exchange;

    public ShippingAdapter(int layoutResId, @Nullable List<PayOrderDetailNewBean.ShippingBean> data) {
        super(layoutResId, data);
    }

    /**
     *
     * @param shippingFragment 宿主
     * @param data      运送方式
     * @param exchange  货币
     */
    public ShippingAdapter(OrderShippingFragment shippingFragment, @Nullable List<PayOrderDetailNewBean.ShippingBean> data, ExchangeBean exchange) {
        this(R.layout.order_item_shipping,data);
        this.host = shippingFragment;
        this.exchange = exchange;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayOrderDetailNewBean.ShippingBean item) {
        // The next arrow is hidden and the check box shown, since this list is for picking an
        // option.
        helper.getView(R.id.iv_next).setVisibility(View.GONE);
        final AppCompatCheckBox selectBox = (AppCompatCheckBox) helper.getView(R.id.iv_select);
        selectBox.setVisibility(View.VISIBLE);
        RelativeLayout rl_shipping = (RelativeLayout) helper.getView(R.id.rl_shipping);
        TextView textView = (TextView) helper.getView(R.id.tv_shipping_name);
        // A name "Express" with description "3-5 days" is shown as "Express (3-5 days)".
        helper.setText(R.id.tv_shipping_name, item.ship_name+" ("+item.ship_desc+")");
        CurrencyTextView shippingFeeTextView = (CurrencyTextView) helper.getView(R.id.tv_shipping_price);
        //ShippingFeeText（运费）
        if (this.exchange != null) {
            shippingFeeTextView.setVisibility(View.VISIBLE);
            shippingFeeTextView.setPrice(item.shipping_fee, exchange);
           } else {
            shippingFeeTextView.setVisibility(View.GONE);
           }

        // Checked only if the host has a current choice, it equals this item by
        // ShippingBean.equals, and the item is selectable; otherwise it is unchecked so recycled
        // rows lose old checks.
        if (null != host.currentShipping && host.currentShipping.equals(item) && item.isOptionalShipping) {
            selectBox.setChecked(true);
        } else {
            selectBox.setChecked(false);
        }
        // Enabled state and dark or light grey text together mark whether the option may be
        // chosen.
        if (item.isOptionalShipping) {
           rl_shipping.setEnabled(true);
            textView.setTextColor(host.getResources().getColor(R.color.color_333333));
        } else {
            rl_shipping.setEnabled(false);
            textView.setTextColor(host.getResources().getColor(R.color.color_999999));
        }
            // New params on each bind give only layout position 0 a dp_8 top margin; all other
            // rows are reset to zero so a recycled first row does not keep it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Logger.debug("当前位置为："+helper.getLayoutPosition());
            if(helper.getLayoutPosition() == 0){
                params.setMargins(0,host.getResources().getDimensionPixelSize(R.dimen.dp_8),0,0);
            }else{
                params.setMargins(0,0,0,0);
            }
            rl_shipping.setLayoutParams(params);

    }
}
