/*
 * Binds an order's goods list in which warehouse header rows and product rows alternate, each
 * entry being a CommonEntityBean whose type picks the row kind. getItemViewType, getLayoutId,
 * createHolder and bindItem all switch on that same type, and any unknown type falls back to the
 * header path in all three. Header entries carry the list of goods for one warehouse, while
 * product entries carry a single good. Product prices are drawn through the ExchangeBean that the
 * caller passes in with setExchangeBean.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.widget.CurrencyTextView;

import java.util.List;

public class PayOrderProductAdapter extends BaseRecyclerAdapter<CommonEntityBean> {

    /**
     * Handed to each product row's price view when that row binds; setting it does not re-bind
     * rows already on screen, so it only affects rows bound afterwards.
     */
    private ExchangeBean exchangeBean;

    public PayOrderProductAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type must match the shape of value: header entries hold a List of goods and product
        // entries hold one GoodListBean, otherwise the casts in the bind methods throw
        // ClassCastException.
        return getItem2(position).type;
    }

    // 272: warehouse head, 273: product
    @Override
    protected ItemViewHolder createHolder(View view, int viewType) {
        // Kept in step with getLayoutId and bindItem, so an unknown type gets the header layout,
        // the header holder and the header binding together and the cast in bindWarehouseHead
        // holds.
        switch (viewType) {
            case 272:
                return new WarehouseHeadHolder(view);
            case 273:
                return new ProductItemHolder(view);
            default:
                return new WarehouseHeadHolder(view);
        }
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        switch (viewType) {
            case 272:
                bindWarehouseHead(holder, position);
                break;
            case 273:
                bindProductItem(holder, position);
                break;
            default:
                bindWarehouseHead(holder, position);
                break;
        }

    }

    public void setExchangeBean(ExchangeBean exchangeBean) {
        this.exchangeBean = exchangeBean;
    }

    private void bindProductItem(ItemViewHolder holder, int position) {
        ProductItemHolder productItemHolder = (ProductItemHolder) holder;
        CommonEntityBean item = getItem2(position);
        PayOrderDetailNewBean.GoodListBean product = (PayOrderDetailNewBean.GoodListBean) item.value;
        // Set before the image load so the thumbnail is fitted inside the view without cropping.
        productItemHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader2.load(productItemHolder.icon, product.goods_thumb, (ImageLoadCallback) null);
        productItemHolder.nameView.setText(product.goods_title);
        productItemHolder.descView.setText(product.goods_attr);
        // For example, a goods_number of 3 shows as "x3".
        productItemHolder.countView.setText("x" + product.goods_number);
        productItemHolder.priceView.setPrice(product.goods_price, exchangeBean);
        // Only the exact string "1" gets the blue badge, and any other value (null included) gets
        // the green one. Both branches set both background and text colour, because holders are
        // recycled and would otherwise keep the previous row's colours.
        if ("1".equals(product.wid)) {
            productItemHolder.warehouseView.setBackgroundResource(R.color.color_e6f2ff);
            productItemHolder.warehouseView.setTextColor(context.getResources().getColor(R.color.color_2c98e9));
        }else{
            productItemHolder.warehouseView.setBackgroundResource(R.color.color_e1f2da);
            productItemHolder.warehouseView.setTextColor(context.getResources().getColor(R.color.color_24a600));
        }
        productItemHolder.warehouseView.setText(product.warehouse_name);
    }

    private void bindWarehouseHead(ItemViewHolder holder, int position) {
        WarehouseHeadHolder warehouseHeadholder = (WarehouseHeadHolder) holder;
        CommonEntityBean item = getItem2(position);
        List<PayOrderDetailNewBean.GoodListBean> goodList = (List<PayOrderDetailNewBean.GoodListBean>) item.value;
        // The head takes its name from the first product, and stays blank when there is none.
        warehouseHeadholder.warehouseNameView.setText(goodList != null && !goodList.isEmpty() ? goodList.get(0).warehouse_name : "");
        // Compound drawables are cleared on every bind, so the count label never shows an icon.
        warehouseHeadholder.countView.setCompoundDrawables(null, null, null, null);
        // A null list hides the count, but an empty list still shows it. For example, two goods
        // produce "2 " followed by the items string resource.
        if (goodList != null) {
            String s = goodList.size() + " " + context.getResources().getString(R.string.items);
            warehouseHeadholder.countView.setVisibility(View.VISIBLE);
            warehouseHeadholder.countView.setText(s);
        } else {
            warehouseHeadholder.countView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case 272:
                return R.layout.product_type_head;
            case 273:
                return R.layout.product_type_single;
            default:
                return R.layout.product_type_head;
        }
    }

    /**
     * Holds the views of one product row, looked up once per inflated row by id.
     */
    private class ProductItemHolder extends ItemViewHolder {

        ImageView icon;
        TextView nameView;
        TextView descView;
        TextView countView;
        CurrencyTextView priceView;
        RelativeLayout container;
        TextView warehouseView;

        public ProductItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_pay_order_product_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_pay_order_product_name);
            descView = (TextView) itemView.findViewById(R.id.tv_pay_order_product_desc);
            countView = (TextView) itemView.findViewById(R.id.tv_pay_order_product_count);
            priceView = (CurrencyTextView) itemView.findViewById(R.id.tv_pay_order_product_price);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_product);
            warehouseView = (TextView) itemView.findViewById(R.id.tvCartWarehouse);
        }
    }

    /**
     * Holds the warehouse name and goods count views of a header row.
     */
    private class WarehouseHeadHolder extends ItemViewHolder {

        TextView warehouseNameView;
        TextView countView;

        public WarehouseHeadHolder(View itemView) {
            super(itemView);
            warehouseNameView = (TextView) itemView.findViewById(R.id.tv_warehouse_name);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }


}
