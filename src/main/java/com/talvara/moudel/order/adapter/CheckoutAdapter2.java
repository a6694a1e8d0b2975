/*
 * Renders the checkout list as a RecyclerView of mixed rows: warehouse headers, individual goods,
 * a subtotal row and an amount summary. Each CommonEntityBean carries a type code and a value. The
 * type code drives three parallel switches that pick the layout, the holder class and the binder,
 * and each binder casts value to the type it expects (String, GoodsListBean or OrderBeanNew).
 * Goods taps go to an OnGoodsClickListener registered by setOnGoodsClickListener. The orderStatus
 * set through setOrderStatus decides whether the summary shows the paid-amount row.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.widget.CurrencyTextView;

public class CheckoutAdapter2 extends BaseRecyclerAdapter<CommonEntityBean> {
    /**
     * Receives goods-row taps; it is null until setOnGoodsClickListener is called, and taps are
     * dropped while it is null.
     */
    private OnGoodsClickListener listener;
    /**
     * Only compared with 8 and 21 in bindSummary to decide whether the paid row shows; the default
     * 0 keeps that row hidden until setOrderStatus supplies one of those values.
     */
    private int orderStatus = 0;

    public CheckoutAdapter2(@NonNull Context context) {
        super(context);
    }

    /**
     * The row's own type code is used directly as the view type, so getLayoutId, createHolder and
     * bindItem must all agree on the same codes.
     */
    @Override
    public int getItemViewType(int position) {
        //处理不同类型的item
        CommonEntityBean bean = getItem2(position);
        return bean.type;
    }

    @Override
    protected int getLayoutId(int viewType) {
        //处理不同类型的item
        switch (viewType) {
            case 273:
                return R.layout.product_type_single;
            case 272:
                return R.layout.product_type_head;
            case 274:
                return R.layout.product_type_subtotal;
            case 275:
                return R.layout.product_type_show_amount_details;
        }
        // Any code other than these four gets the head layout; createHolder and bindItem apply the
        // same default, so such a row gets a WarehouseHolder and bindWarehouse casts its value to
        // String.
        return R.layout.product_type_head;
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        //处理不同类型的item
        switch (viewType) {
            case 273:
                return new GoodsHolder(itemView);
            case 272:
                return new WarehouseHolder(itemView);
            case 274:
                return new SubtotalHolder(itemView);
            case 275:
                return new SummaryHolder(itemView);
        }
        return new WarehouseHolder(itemView);
    }

    /**
     * Each binder casts holder to the class createHolder built for the same code; adding a code to
     * one switch but not the others makes that cast throw ClassCastException.
     */
    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, final int position) {
        switch (viewType) {
            case 273:
                bindSingleGoods(holder, position);
                break;
            case 272:
                bindWarehouse(holder, position);
                break;
            case 274:
                break;
            case 275:
                bindSummary(holder, position);
                break;
            default:
                bindWarehouse(holder, position);
                break;
        }
    }

    /**
     * Fills the amount summary from the OrderBeanNew in item.value. Subtotal and shipping are
     * always set, and every optional row is explicitly shown or hidden on each bind, because a
     * recycled holder keeps whatever visibility the previous order left.
     */
    private void bindSummary(ItemViewHolder holder, int position) {
        SummaryHolder vh = (SummaryHolder) holder;
        CommonEntityBean item = getItem2(position);
        OrderBeanNew order = (OrderBeanNew) item.value;
        vh.productsPrice.setText(order.subtotal);

        // 运费
        vh.shippingCost.setText(order.shipping_cost);

        // COD 金额调整
        if (!TextUtil.isNullString(order.cod_fractions_type)) {
            // Type "1" adds cod_discount under the COD rounding label, and type "2"
            // subtracts it under the COD discount label. For example, "0.50" shows as "+0.50" or
            // "-0.50". Any other value, or an empty one, hides both the total and the rounding
            // rows.
            if ("1".equals(order.cod_fractions_type)) {
                vh.totalContainer.setVisibility(View.VISIBLE);
                vh.roundContainer.setVisibility(View.VISIBLE);
                vh.totalText.setText(order.cod_order_amount);
                vh.discountTip.setText(context.getString(R.string.checkout_cod_rounding));
                vh.roundText.setText("+" + order.cod_discount);
            } else if ("2".equals(order.cod_fractions_type)) {
                vh.totalContainer.setVisibility(View.VISIBLE);
                vh.roundContainer.setVisibility(View.VISIBLE);
                vh.totalText.setText(order.cod_order_amount);
                vh.discountTip.setText(context.getString(R.string.checkout_cod_discount));
                vh.roundText.setText("-" + order.cod_discount);
            } else {
                vh.totalContainer.setVisibility(View.GONE);
                vh.roundContainer.setVisibility(View.GONE);
            }
        } else {
            vh.totalContainer.setVisibility(View.GONE);
            vh.roundContainer.setVisibility(View.GONE);
        }

        // 保险运费
        if (!StringUtil.isEmpty(order.insurance_cost) && StringUtil.containsDigit(order.insurance_cost)) {
            vh.insuranceContainer.setVisibility(View.VISIBLE);
            vh.insuranceText.setText(order.insurance_cost);
        } else {
            vh.insuranceContainer.setVisibility(View.GONE);
        }

        // 使用积分
        if (!StringUtil.isEmpty(order.point_money) && StringUtil.containsDigit(order.point_money)) {
            vh.pointContainer.setVisibility(View.VISIBLE);
            vh.pointText.setText("-" + order.point_money);
        } else {
            vh.pointContainer.setVisibility(View.GONE);
        }

        // 使用优惠券
        if (!StringUtil.isEmpty(order.coupon_save) && StringUtil.containsDigit(order.coupon_save)) {
            vh.couponContainer.setVisibility(View.VISIBLE);
            vh.couponText.setText("-" + order.coupon_save);
        } else {
            vh.couponContainer.setVisibility(View.GONE);
        }

        // COD费用
        if (!StringUtil.isEmpty(order.handling_fee) && StringUtil.containsDigit(order.handling_fee)) {
            vh.codContainer.setVisibility(View.VISIBLE);
            vh.codCostText.setText(order.handling_fee);
        } else {
            vh.codContainer.setVisibility(View.GONE);
        }

        // 订单优惠
        if (!StringUtil.isEmpty(order.activity_save) && StringUtil.containsDigit(order.activity_save)) {
            vh.savePriceContainer.setVisibility(View.VISIBLE);
            vh.savePriceText.setText("-" + order.activity_save);
        } else {
            vh.savePriceContainer.setVisibility(View.GONE);
        }

        // 已付款
        if (!StringUtil.isBlank(order.paid_amount) && StringUtil.containsDigit(order.paid_amount) && (8 == orderStatus || 21 == orderStatus)) {
            vh.paidContainer.setVisibility(View.VISIBLE);
            vh.paidText.setText("-" + order.paid_amount);
        } else {
            vh.paidContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one goods row from the GoodsListBean in item.value: thumbnail, name, attributes,
     * quantity as "x" plus goods_number (2 becomes "x2"), price and a warehouse tag.
     */
    private void bindSingleGoods(ItemViewHolder holder, final int position) {
        GoodsHolder vh = (GoodsHolder) holder;
        CommonEntityBean item = getItem2(position);
        final OrderBeanNew.GoodsListBean goods = (OrderBeanNew.GoodsListBean) item.value;
        vh.productIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Casting null selects the load overload that takes an ImageLoadCallback, so the image
        // loads with no callback.
        ImageLoader2.load(vh.productIcon, goods.goods_thumb, (ImageLoadCallback) null);
        vh.productName.setText(goods.getGoodsName());
        vh.productDesc.setText(goods.getAttr());
        vh.productCount.setText("x" + goods.goods_number);
        // The price is cleared to an empty string when StringUtil.isNotNullOrNull rejects
        // formated_goods_price, so a reused row does not keep the previous item's price.
        vh.productPrice.setText(StringUtil.isNotNullOrNull(goods.formated_goods_price) ? goods.formated_goods_price : "");
        // wid "1" gets one background and text colour pair, and every other wid gets the other
        // pair; a null wid also takes the else branch because "1".equals(null) is false.
        if ("1".equals(goods.wid)) {
            vh.warehouseName.setBackgroundResource(R.color.color_e6f2ff);
            vh.warehouseName.setTextColor(context.getResources().getColor(R.color.color_2c98e9));
        } else {
            vh.warehouseName.setBackgroundResource(R.color.color_e1f2da);
            vh.warehouseName.setTextColor(context.getResources().getColor(R.color.color_24a600));
        }
        vh.warehouseName.setText(goods.warehouse_name);
        // Each bind replaces the previous handler. The new one captures goods and the position at
        // bind time, and does nothing when no listener is registered.
        vh.productContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener && position >= 0) {
                    listener.onGoodsClick(goods, position);
                }
            }
        });
    }

    /**
     * Takes effect only for summary rows bound afterwards; a row already on screen keeps its
     * paid-row visibility until it is rebound.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Header rows carry the warehouse name as a String in item.value; the count view from the
     * layout is always hidden.
     */
    private void bindWarehouse(ItemViewHolder holder, int position) {
        WarehouseHolder vh = (WarehouseHolder) holder;
        CommonEntityBean item = getItem2(position);
        String warehouseName = (String) item.value;
        vh.warehouseName.setText(warehouseName);
        vh.countText.setVisibility(View.GONE);
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds header views and also serves any unrecognised type code.
     */
    private class WarehouseHolder extends ItemViewHolder {
        TextView warehouseName;
        TextView countText;

        public WarehouseHolder(View view) {
            super(view);
            warehouseName = (TextView) view.findViewById(R.id.tv_warehouse_name);
            countText = (TextView) view.findViewById(R.id.tv_num);
        }
    }

    /**
     * Views of one goods row, looked up once when the holder is created and reused on every bind.
     */
    private class GoodsHolder extends ItemViewHolder {
        ImageView productIcon;
        TextView productName;
        TextView productDesc;
        TextView productCount;
        CurrencyTextView productPrice;
        RelativeLayout productContainer;
        View divider;
        AppCompatTextView warehouseName;

        public GoodsHolder(View view) {
            super(view);
            productIcon = (ImageView) view.findViewById(R.id.iv_pay_order_product_icon);
            productName = (TextView) view.findViewById(R.id.tv_pay_order_product_name);
            productDesc = (TextView) view.findViewById(R.id.tv_pay_order_product_desc);
            productCount = (TextView) view.findViewById(R.id.tv_pay_order_product_count);
            productPrice = (CurrencyTextView) view.findViewById(R.id.tv_pay_order_product_price);
            productContainer = (RelativeLayout) view.findViewById(R.id.rl_product);
            divider = view.findViewById(R.id.view);
            warehouseName = (AppCompatTextView) view.findViewById(R.id.tvCartWarehouse);
        }
    }

    private class SubtotalHolder extends ItemViewHolder {
        RelativeLayout subtotalContainer;
        CurrencyTextView totalPrice;
        ImageView expandIcon;

        public SubtotalHolder(View view) {
            super(view);
            subtotalContainer = (RelativeLayout) getItemView().findViewById(R.id.rl_show_subtotal);
            totalPrice = (CurrencyTextView) view.findViewById(R.id.tv_total_price);
            expandIcon = (ImageView) view.findViewById(R.id.iv_expand);
        }
    }

    /**
     * Each optional amount pairs a RelativeLayout container, whose visibility bindSummary toggles,
     * with the TextView that shows its value.
     */
    private class SummaryHolder extends ItemViewHolder {
        LinearLayout productsContainer;
        CurrencyTextView productsPrice;
        CurrencyTextView shippingCost;

        RelativeLayout insuranceContainer;
        private TextView insuranceText;

        RelativeLayout codContainer;
        private TextView codCostText;

        RelativeLayout couponContainer;
        private TextView couponText;

        RelativeLayout pointContainer;
        private TextView pointText;

        RelativeLayout totalContainer;
        private TextView totalText;

        RelativeLayout roundContainer;
        private TextView discountTip;
        private TextView roundText;

        RelativeLayout savePriceContainer;
        private TextView savePriceText;

        RelativeLayout paidContainer;
        private TextView paidText;

        /**
         * Every row view is looked up once here; bindSummary then only sets text and toggles
         * containers.
         */
        public SummaryHolder(View view) {
            super(view);
            productsContainer = (LinearLayout) view.findViewById(R.id.ll_show_details);
            productsPrice = (CurrencyTextView) view.findViewById(R.id.tv_check_out_products_price);
            shippingCost = (CurrencyTextView) view.findViewById(R.id.tv_check_out_shipping_cost);
            insuranceContainer = (RelativeLayout) view.findViewById(R.id.rl_insurance_container);
            insuranceText = (TextView) view.findViewById(R.id.tv_check_out_shipping_insurance);

            codContainer = (RelativeLayout) view.findViewById(R.id.rl_use_cod_container);
            codCostText = (TextView) view.findViewById(R.id.tv_user_cod_cost_price);

            couponContainer = (RelativeLayout) view.findViewById(R.id.rl_use_coupon_container);
            couponText = (TextView) view.findViewById(R.id.tv_user_coupon_save);

            pointContainer = (RelativeLayout) view.findViewById(R.id.rl_use_point_container);
            pointText = (TextView) view.findViewById(R.id.tv_user_y_point_save);

            totalContainer = (RelativeLayout) view.findViewById(R.id.rl_use_total_container);
            totalText = (TextView) view.findViewById(R.id.tv_user_total_save);

            roundContainer = (RelativeLayout) view.findViewById(R.id.rl_use_round_container);
            discountTip = (TextView) view.findViewById(R.id.tv_discount_tip);
            roundText = (TextView) view.findViewById(R.id.tv_user_round_save);

            savePriceContainer = (RelativeLayout) view.findViewById(R.id.rl_save_price);
            savePriceText = (TextView) view.findViewById(R.id.tv_save_price);

            paidContainer = (RelativeLayout) view.findViewById(R.id.rl_use_amount_paid);
            paidText = (TextView) view.findViewById(R.id.tv_amount_paid);
        }
    }


    /**
     * Callback for taps on a goods row, given the bean and the position captured when the row was
     * bound.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(OrderBeanNew.GoodsListBean goods, int position);
    }
}
