/*
 * Renders a checkout screen as one RecyclerView whose rows are CommonEntityBean items, each
 * holding an integer type (272 to 277) and a value object whose class depends on that type.
 * getItemViewType reads the type, getLayoutId and createHolder pick the layout and holder for it,
 * and bindItem sends each row to a per-type bind method that casts the value. Tapping the subtotal
 * row inserts or removes an amount-details row directly after it in the shared item list, and
 * flips the isExpand flag on the CheckoutTotalPriceNew object that both rows share. setCurrency
 * must be called before any price row binds, while setPayment and setHideRounding shape the
 * rounding section of the details row.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.CheckoutTotalPriceNew;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.view.widget.CurrencyTextView;

import java.math.RoundingMode;
import java.util.List;

public class CheckoutAdapter extends BaseRecyclerAdapter<CommonEntityBean> {

    /**
     * Optional callback; every use checks it for null, so the adapter works without one.
     */
    private CheckoutListener listener;
    /**
     * Supplies the symbol for formatPrice and the currency for CurrencyTextView prices;
     * formatPrice dereferences it without a check, so it must be set before price rows bind.
     */
    private ExchangeBean currency;
    /**
     * When true, hides the total container in the details row even for fractions types 1 and 2;
     * other types hide it regardless of this flag.
     */
    private boolean hideRounding = false;

    public CheckoutAdapter(@NonNull Context context) {
        super(context);
    }

    public void setHideRounding(boolean hideRounding) {
        this.hideRounding = hideRounding;
    }

    /**
     * Only its fractions_type is read, choosing between the rounding and discount wording in the
     * details row; a null payment or an empty type hides the total container.
     */
    private PayOrderDetailNewBean.PaymentBean payment;

    // View types: 272 warehouse head, 273 single product, 274 product list,
    // 275 status, 276 subtotal, 277 amount details
    @Override
    protected int getLayoutId(int viewType) {
        // Unknown types fall back to the warehouse head layout; createHolder and bindItem use the
        // same fallback, so layout, holder and bind method always match.
        switch (viewType) {
            case 272:
                return R.layout.product_type_head;
            case 273:
                return R.layout.product_type_single;
            case 274:
                return R.layout.product_type_multi;
            case 275:
                return R.layout.product_type_status;
            case 276:
                return R.layout.product_type_subtotal;
            case 277:
                return R.layout.product_type_show_amount_details;
            default:
                return R.layout.product_type_head;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in each item drives all three switches, so an item's value must be the
        // class that its type's bind method casts to.
        return getItem2(position).type;
    }

    @Override
    protected ItemViewHolder createHolder(View v, int viewType) {
        switch (viewType) {
            case 272:
                return new WarehouseHeaderHolder(v);
            case 273:
                return new SingleProductHolder(v);
            case 274:
                return new ProductListHolder(v);
            case 275:
                return new StatusHolder(v);
            case 276:
                return new SubtotalHolder(v);
            case 277:
                return new AmountDetailsHolder(v);
            default:
                return new WarehouseHeaderHolder(v);
        }
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int itemType, int position) {
        switch (itemType) {
            case 272:
                bindWarehouseHeader(holder, position);
                break;
            case 273:
                bindProduct(holder, position);

                break;
            case 274:
                bindProductList(holder, position);

                break;
            case 275:
                bindStatus(holder, position);
                break;
            case 276:
                bindSubtotal(holder, position);
                break;
            case 277:
                bindAmountDetails(holder, position);
                break;
            default:
                bindWarehouseHeader(holder, position);
                break;
        }
    }

    /**
     * Shows the payable total including COD rounding, and wires the price, the label and the arrow
     * to the same toggle, so any of them expands or collapses the details.
     */
    private void bindSubtotal(ItemViewHolder holder, int position) {
        final SubtotalHolder subtotalHolder = (SubtotalHolder) holder;
        final CheckoutTotalPriceNew total = (CheckoutTotalPriceNew) getItem2(position).value;
        subtotalHolder.totalPrice.setText(formatPrice(total.getOrderTotalPayablePriceCodRounding()));
        subtotalHolder.totalPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position + 1 assumes the details row, when present, sits right after this
                // subtotal row; position is the value captured when this row was bound.
                toggleExpand(total, position + 1);
                updateExpandIcon(total, subtotalHolder);
            }
        });
        subtotalHolder.subtotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(total, position + 1);
                updateExpandIcon(total, subtotalHolder);
            }
        });
        subtotalHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand(total, position + 1);
                updateExpandIcon(total, subtotalHolder);
            }
        });
        // Runs at bind as well as after clicks, so a recycled holder shows the arrow that matches
        // this total's current isExpand state.
        updateExpandIcon(total, subtotalHolder);
    }

    private void updateExpandIcon(CheckoutTotalPriceNew total, SubtotalHolder subtotalHolder) {
        if (total.isExpand) {
            subtotalHolder.expandIcon.setImageResource(R.mipmap.arrow_collapse);
        } else {
            subtotalHolder.expandIcon.setImageResource(R.mipmap.arrow_expand);
        }
    }

    // Inserts or removes the amount details row at the given position
    private void toggleExpand(CheckoutTotalPriceNew total, int position) {
        // Branches on the flag before flipping it: when expanded, the row at position is removed;
        // otherwise a type 277 row sharing the same total object is inserted there.
        List<CommonEntityBean> items = getItems();
        if (total.isExpand) {
            items.remove(position);
        } else {
            items.add(position, new CommonEntityBean(277, total));
            if (listener != null) {
                // The listener hears only expansions, with the index of the new details row; for
                // example, a subtotal at 4 reports 5.
                listener.onSubtotalToggled(position);
            }
        }
        total.isExpand = !total.isExpand;
        // Refreshes all rows, so the subtotal row rebinds and its click handlers capture its
        // current position again.
        notifyDataSetChanged();
    }

    /**
     * The value is the same CheckoutTotalPriceNew as the subtotal row; a null value leaves the
     * recycled views as they were.
     */
    private void bindAmountDetails(ItemViewHolder holder, int position) {
        AmountDetailsHolder detailsHolder = (AmountDetailsHolder) holder;
        CheckoutTotalPriceNew value = (CheckoutTotalPriceNew) getItem2(position).value;
        if (value != null) {
            // Coupon, points and savings rows each appear only for a positive amount and show it
            // with a minus prefix, rounded HALF_UP, so a remainder of exactly half rounds up.
            if (value.getCouponPrice() > 0) {
                detailsHolder.couponContainer.setVisibility(View.VISIBLE);
                detailsHolder.couponSave.setPrefix("-");
                detailsHolder.couponSave.setPriceRounded(value.getCouponPrice(),currency, RoundingMode.HALF_UP);
            } else {
                detailsHolder.couponContainer.setVisibility(View.GONE);
            }
            if (value.getPointsTotalPrice() > 0) {
                detailsHolder.pointContainer.setVisibility(View.VISIBLE);
                detailsHolder.pointSave.setPrefix("-");
                detailsHolder.pointSave.setPriceRounded(value.getPointsTotalPrice(), currency, RoundingMode.HALF_UP);
            } else {
                detailsHolder.pointContainer.setVisibility(View.GONE);
            }
            if (value.getSavePrice() > 0) {
                detailsHolder.saveContainer.setVisibility(View.VISIBLE);
                detailsHolder.priceSave.setPrefix("-");
                detailsHolder.priceSave.setPriceRounded(value.getSavePrice(), currency, RoundingMode.HALF_UP);
            } else {
                detailsHolder.saveContainer.setVisibility(View.GONE);
            }
            // Product total and shipping always show, even at zero, unlike the optional rows
            // around them.
            detailsHolder.productsPrice.setText(formatPrice(value.getProductTotalPrice()));
            detailsHolder.shippingCost.setPrice(value.getShippingCostPrice(),currency);
            if (value.getCodCostPrice() > 0) {
                detailsHolder.codContainer.setVisibility(View.VISIBLE);
                detailsHolder.codCost.setPrice(value.getCodCostPrice(),currency);
            } else {
                detailsHolder.codContainer.setVisibility(View.GONE);
            }
            if (value.getShippingInsurancePrice() > 0) {
                detailsHolder.insuranceContainer.setVisibility(View.VISIBLE);
                detailsHolder.shippingInsurance.setPrice(value.getShippingInsurancePrice(),currency);
            } else {
                detailsHolder.insuranceContainer.setVisibility(View.GONE);
            }
            // This row's visibility depends only on a positive COD rounding amount; its label and
            // sign are set below, and only when a fractions type is present.
            if (value.getCodRounding() > 0) {
                detailsHolder.roundContainer.setVisibility(View.VISIBLE);
            } else {
                detailsHolder.roundContainer.setVisibility(View.GONE);
            }
            // Type 1 shows the rounding as an added amount and type 2 as a deduction, so a
            // rounding of 0.3 reads +0.3 or -0.3 with the currency symbol; any other non-empty
            // type hides the total container.
            if (payment != null && !TextUtil.isNullString(payment.fractions_type)) {
                if ("1".equals(payment.fractions_type)) {
                    detailsHolder.discountTip.setText(context.getResources().getString(R.string.checkout_cod_rounding));
                    detailsHolder.roundSave.setText("+" + formatPrice(value.getCodRounding()));
                    if (hideRounding)
                        detailsHolder.totalContainer.setVisibility(View.GONE);
                    else {
                        detailsHolder.totalContainer.setVisibility(View.VISIBLE);
                    }
                } else if ("2".equals(payment.fractions_type)) {
                    detailsHolder.discountTip.setText(context.getResources().getString(R.string.checkout_cod_discount));
                    detailsHolder.roundSave.setText("-" + formatPrice(value.getCodRounding()));
                    if (hideRounding)
                        detailsHolder.totalContainer.setVisibility(View.GONE);
                    else {
                        detailsHolder.totalContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    detailsHolder.totalContainer.setVisibility(View.GONE);
                }
                // The grand total text is set for any non-empty fractions type, even when its
                // container is hidden.
                detailsHolder.totalSave.setText(formatPrice(value.getGrandTotalPrice()));
            } else {
                detailsHolder.totalContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats through the CurrencyManager singleton using the current currency's symbol, so
     * currency must be non-null here.
     */
    private String formatPrice(double price) {
        return CurrencyManager.getInstance().formatWithSymbol(currency.getSymbol(), price);
    }

    public void setPayment(PayOrderDetailNewBean.PaymentBean payment) {
        this.payment = payment;
    }

    public void setCurrency(ExchangeBean currency) {
        this.currency = currency;
    }

    private void bindStatus(ItemViewHolder holder, int position) {
        StatusHolder statusHolder = (StatusHolder) holder;
        // A status row's value is a plain String shown as is.
        String status = (String) getItem2(position).value;
        statusHolder.statusText.setText(status);
    }

    private void bindProductList(ItemViewHolder holder, int position) {
        ProductListHolder productListHolder = (ProductListHolder) holder;
        // Each bind builds a new GoodsAdapter and a new horizontal LinearLayoutManager, so the
        // nested list is replaced rather than updated.
        List<PayOrderDetailNewBean.GoodListBean> prodcutList = (List<PayOrderDetailNewBean.GoodListBean>) getItem2(position).value;
        GoodsAdapter goodsAdapter = new GoodsAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productListHolder.productList.setLayoutManager(layoutManager);
        goodsAdapter.setItems(prodcutList);
        productListHolder.productList.setAdapter(goodsAdapter);
    }

    private void bindProduct(ItemViewHolder holder, int position) {
        SingleProductHolder singleProductHolder = (SingleProductHolder) holder;
        // A single-product row always hides the warehouse tag and puts x before the quantity, so
        // goods_number 3 shows x3.
        PayOrderDetailNewBean.GoodListBean prodcut = (PayOrderDetailNewBean.GoodListBean) getItem2(position).value;
        singleProductHolder.productIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // No load callback is passed, so nothing here reacts when the image finishes loading or
        // fails.
        ImageLoader2.load(singleProductHolder.productIcon, prodcut.goods_thumb, (ImageLoadCallback) null);
        singleProductHolder.productName.setText(prodcut.goods_name);
        singleProductHolder.productDesc.setText(prodcut.goods_attr);
        singleProductHolder.productCount.setText("x" + prodcut.goods_number);
        singleProductHolder.productPrice.setPrice(prodcut.goods_price, currency);
        singleProductHolder.warehouseTag.setVisibility(View.GONE);
    }

    private void bindWarehouseHeader(ItemViewHolder holder, int position) {
        final WarehouseHeaderHolder headerHolder = (WarehouseHeaderHolder) holder;
        // The value is the warehouse's product list; the name comes from its first entry, so the
        // list must not be empty, and the count is its size followed by the localized items word.
        final List<PayOrderDetailNewBean.GoodListBean> products = (List<PayOrderDetailNewBean.GoodListBean>) getItem2(position).value;
        headerHolder.warehouseName.setText(products.get(0).warehouse_name);
        headerHolder.itemCount.setText(products.size() + " " + context.getResources().getString(R.string.items));
        headerHolder.itemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands back the same list object this header was bound with.
                    listener.onProductsClicked(products);
                }
            }
        });
    }

    public void setListener(CheckoutListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from checkout rows: a subtotal expanding, or a warehouse's item count being
     * tapped.
     */
    public interface CheckoutListener {

        void onSubtotalToggled(int position);

        void onProductsClicked(List<PayOrderDetailNewBean.GoodListBean> products);
    }

    private class SubtotalHolder extends ItemViewHolder {

        CurrencyTextView totalPrice;
        ImageView expandIcon;
        TextView subtotalText;
        RelativeLayout subtotalContainer;


        public SubtotalHolder(View itemView) {
            super(itemView);
            subtotalContainer = (RelativeLayout) itemView.findViewById(R.id.rl_show_subtotal);
            totalPrice = (CurrencyTextView) itemView.findViewById(R.id.tv_total_price);
            expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand);
            subtotalText = (TextView) itemView.findViewById(R.id.tv_subtotal);
        }
    }

    /**
     * Holds the views of the amount details row; each optional charge or saving has a container
     * that bindAmountDetails toggles and a text view for the amount.
     */
    private class AmountDetailsHolder extends ItemViewHolder {
        private CurrencyTextView couponSave, pointSave, priceSave;
        RelativeLayout totalContainer, couponContainer, pointContainer, saveContainer, trackingCostContainer,
                codContainer, insuranceContainer, roundContainer;
        private TextView discountTip;
        private CurrencyTextView totalSave, roundSave, codCost, shippingInsurance;
        CurrencyTextView productsPrice, shippingCost;
        LinearLayout detailsContainer;


        public AmountDetailsHolder(View itemView) {
            super(itemView);
            detailsContainer = (LinearLayout) itemView.findViewById(R.id.ll_show_details);
            productsPrice = (CurrencyTextView) itemView.findViewById(R.id.tv_check_out_products_price);
            shippingCost = (CurrencyTextView) itemView.findViewById(R.id.tv_check_out_shipping_cost);
            trackingCostContainer = (RelativeLayout) itemView.findViewById(R.id.rl_tracking_cost_container);
            insuranceContainer = (RelativeLayout) itemView.findViewById(R.id.rl_insurance_container);
            shippingInsurance = (CurrencyTextView) itemView.findViewById(R.id.tv_check_out_shipping_insurance);
            codContainer = (RelativeLayout) itemView.findViewById(R.id.rl_use_cod_container);
            codCost = (CurrencyTextView) itemView.findViewById(R.id.tv_user_cod_cost_price);
            couponContainer = (RelativeLayout) itemView.findViewById(R.id.rl_use_coupon_container);
            couponSave = (CurrencyTextView) itemView.findViewById(R.id.tv_user_coupon_save);
            pointContainer = (RelativeLayout) itemView.findViewById(R.id.rl_use_point_container);
            pointSave = (CurrencyTextView) itemView.findViewById(R.id.tv_user_y_point_save);
            totalContainer = (RelativeLayout) itemView.findViewById(R.id.rl_use_total_container);
            totalSave = (CurrencyTextView) itemView.findViewById(R.id.tv_user_total_save);
            roundContainer = (RelativeLayout) itemView.findViewById(R.id.rl_use_round_container);
            discountTip = (TextView) itemView.findViewById(R.id.tv_discount_tip);
            roundSave = (CurrencyTextView) itemView.findViewById(R.id.tv_user_round_save);
            saveContainer = (RelativeLayout) itemView.findViewById(R.id.rl_save_price);
            priceSave = (CurrencyTextView) itemView.findViewById(R.id.tv_save_price);
        }
    }

    private class StatusHolder extends ItemViewHolder {

        TextView statusText;

        public StatusHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    private class ProductListHolder extends ItemViewHolder {

        /**
         * Hosts the horizontal nested list of a multi-product row.
         */
        private RecyclerView productList;
        LinearLayout productContainer;

        public ProductListHolder(View itemView) {
            super(itemView);
            productContainer = (LinearLayout) itemView.findViewById(R.id.ll_product);
            productList = (RecyclerView) itemView.findViewById(R.id.rv_product);
        }
    }

    private class SingleProductHolder extends ItemViewHolder {

        private ImageView productIcon;
        private TextView productName;
        private TextView productDesc;
        private CurrencyTextView productPrice;
        private TextView productCount;
        TextView warehouseTag;
        RelativeLayout productRow;


        public SingleProductHolder(View itemView) {
            super(itemView);
            productRow = (RelativeLayout) itemView.findViewById(R.id.rl_product);
            productIcon = (ImageView) itemView.findViewById(R.id.iv_pay_order_product_icon);
            productName = (TextView) itemView.findViewById(R.id.tv_pay_order_product_name);
            productDesc = (TextView) itemView.findViewById(R.id.tv_pay_order_product_desc);
            productCount = (TextView) itemView.findViewById(R.id.tv_pay_order_product_count);
            productPrice = (CurrencyTextView) itemView.findViewById(R.id.tv_pay_order_product_price);
            warehouseTag = (TextView) itemView.findViewById(R.id.tvCartWarehouse);
        }
    }

    private class WarehouseHeaderHolder extends ItemViewHolder {

        TextView warehouseName;
        TextView itemCount;

        public WarehouseHeaderHolder(View itemView) {
            super(itemView);
            warehouseName = (TextView) itemView.findViewById(R.id.tv_warehouse_name);
            itemCount = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
