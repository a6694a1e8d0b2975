/*
 * Binds order messages into rows that have two shapes. A message of type 1 that carries order
 * details shows the push content, the order status, a formatted total, and either one product
 * (image, name, attributes) or a strip of up to four thumbnails with the full item count. Any
 * other message shows only its title and shipping text. The listener formats the total and
 * receives clicks on the pay button and the push content, so it must be set before a type-1 row
 * with details is bound. The nested OrderGoodsAdapter is used only to build thumbnail views, which
 * fillGoodsViews adds straight into a LinearLayout.
 */
package com.talvara.adapter.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.message.OrderMessageBean;
import com.talvara.bean.message.OrderMessageBean.OrderDetailBean;
import com.talvara.bean.message.OrderMessageBean.OrderDetailBean.OrderGoodsBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.DateTimeUtil;
import com.talvara.view.widget.CurrencyTextView;

import java.util.List;

public class OrderMessageAdapter extends BaseRecyclerAdapter<OrderMessageBean> {

    /**
     * Extends PriceFormatter, so the same object that handles pay and push clicks also produces
     * the total-price text.
     */
    public interface OrderClickListener extends PriceFormatter {
        void onPushClick(OrderMessageBean orderMessageBean);

        void onPayClick(OrderMessageBean orderMessageBean);
    }

    /**
     * Null until setOrderClickListener is called. Binding a detailed type-1 row calls formatPrice
     * on it directly, while both click handlers check it for null.
     */
    private OrderClickListener clickListener;

    public OrderMessageAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOrderClickListener(OrderClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new OrderViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        OrderViewHolder itemViewHolder = (OrderViewHolder) holder;
        OrderMessageBean messageBean = getItem2(position);
        // The detail may be null. In that case even a type-1 message takes the plain shipping
        // branch below.
        OrderDetailBean detailBean = messageBean.getOrder_detail();
        // status : 0 未读 1 已读
        int status = messageBean.getStatus();
        // INVISIBLE keeps the icon's space, so read and unread rows keep the same layout.
        itemViewHolder.statusIcon.setVisibility(status == 0 ? View.VISIBLE : View.INVISIBLE);
        int res = R.string.check_my_order;
        if (detailBean != null && messageBean.getMessage_type() == 1) {
            itemViewHolder.shippingContent.setVisibility(View.GONE);
            itemViewHolder.pushContent.setVisibility(View.VISIBLE);
            itemViewHolder.totalPriceLayout.setVisibility(View.VISIBLE);
            itemViewHolder.pushContent.setText(messageBean.getContent());
            int or = detailBean.getOrder_status();
            // Order status 0 labels the button "pay now". Any other status falls back to the
            // "check my order" label held in res.
            itemViewHolder.payNowButton.setText(or == 0 ? R.string.tv_text_my_orders_pay_now : res);
            itemViewHolder.statusText.setText(detailBean.getOrder_status_string());
            itemViewHolder.totalPrice.setText(clickListener.formatPrice(detailBean.getOrder_amount()));
            List<OrderGoodsBean> goodsBeans = detailBean.getList();
            // When the goods list is null or empty, neither product layout's visibility is changed
            // here, so both keep their state from the row's previous bind.
            if (goodsBeans != null && goodsBeans.size() > 0) {
                int sizes = goodsBeans.size();
                if (sizes > 1) {
                    itemViewHolder.singleProductLayout.setVisibility(View.GONE);
                    itemViewHolder.productsLayout.setVisibility(View.VISIBLE);
                    // A new OrderGoodsAdapter is created on every bind. It serves only as a
                    // factory for thumbnail views, and no view holds on to it.
                    OrderGoodsAdapter adapter = new OrderGoodsAdapter(context);
                    // The count bar appears only above four goods, because OrderGoodsAdapter shows
                    // at most four thumbnails. For example, six goods give four thumbnails plus
                    // "(6)".
                    if (sizes > 4) {
                        itemViewHolder.countLayout.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.countLayout.setVisibility(View.GONE);
                    }
                    adapter.setItems(goodsBeans);
                    fillGoodsViews(itemViewHolder.picContainer, adapter);
                    // The count shows the full list size, not the capped thumbnail count.
                    itemViewHolder.productCount.setText("(" + sizes + ")");
                } else {
                    itemViewHolder.singleProductLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.productsLayout.setVisibility(View.GONE);
                    // Only index 0 is read here, since this branch runs only for a list with
                    // exactly one item.
                    OrderGoodsBean goodsBean = goodsBeans.get(0);
                    itemViewHolder.styleDesc.setText(goodsBean.getGoods_attr());
                    itemViewHolder.styleName.setText(goodsBean.getGoods_name());
                    ImageLoader2.load(itemViewHolder.styleImage, goodsBean.getGoods_thumb(), ImageLoader2.roundedOptions);
                }
            }
        } else {
            // Without order details (or for a type other than 1), the message title takes the
            // place of the order status text.
            itemViewHolder.statusText.setText(messageBean.getTitle());
            itemViewHolder.shippingContent.setVisibility(View.VISIBLE);
            itemViewHolder.singleProductLayout.setVisibility(View.GONE);
            itemViewHolder.productsLayout.setVisibility(View.GONE);
            itemViewHolder.shippingContent.setText(messageBean.getContent());
            itemViewHolder.pushContent.setVisibility(View.GONE);
            itemViewHolder.payNowButton.setText(R.string.check_my_order);
            // INVISIBLE rather than GONE keeps the row height the same as the detailed rows.
            itemViewHolder.totalPriceLayout.setVisibility(View.INVISIBLE);
        }
        itemViewHolder.orderTime.setText(DateTimeUtil.formatMonthDayTime(messageBean.getCreated()));
        // Each handler reads its row position back from the view tag, so recycled views report the
        // row they are currently bound to. A missing tag becomes -1 and the click is skipped.
        itemViewHolder.payNowButton.setTag(R.id.recycler_view_item_id, position);
        itemViewHolder.payNowButton.setOnClickListener(v -> {
            Object _position = v.getTag(R.id.recycler_view_item_id);
            int viewPosition = NumberUtil.toInt(_position, -1);
            if (viewPosition > -1) {
                OrderMessageBean data = getItem2(viewPosition);
                if (data != null && clickListener != null) {
                    clickListener.onPayClick(data);
                }
            }
        });
        itemViewHolder.pushContent.setTag(R.id.recycler_view_item_id, position);
        itemViewHolder.pushContent.setOnClickListener(v -> {
            Object _position = v.getTag(R.id.recycler_view_item_id);
            int viewPosition = NumberUtil.toInt(_position, -1);
            if (viewPosition > -1) {
                OrderMessageBean data = getItem2(viewPosition);
                if (data != null && clickListener != null) {
                    clickListener.onPushClick(data);
                }
            }
        });
    }

    /**
     * Removes all existing children first, so rebinding a recycled row replaces the old thumbnails
     * instead of appending to them. Because getCount is capped, at most four views are added.
     */
    private void fillGoodsViews(LinearLayout container, OrderGoodsAdapter adapter) {
        container.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View itemView = adapter.getView(i, null, null);
            container.addView(itemView);
        }
    }

    @Override
    protected int getLayoutId(int i) {
        return R.layout.item_message_order_shipping;
    }

    // -----------InnerClass--------------------------------------------------------

    static class OrderViewHolder extends ItemViewHolder {
        final TextView orderTime;
        final ImageView statusIcon;
        final TextView statusText;
        final TextView productCount;
        final LinearLayout countLayout;
        final LinearLayout picContainer;
        final RelativeLayout productsLayout;
        final TextView shippingContent;
        final ImageView styleImage;
        final TextView styleName;
        final TextView styleDesc;
        final RelativeLayout singleProductLayout;
        final TextView pushContent;
        final View totalPriceLayout;
        final TextView totalPriceLabel;
        final CurrencyTextView totalPrice;
        final TextView payNowButton;

        OrderViewHolder(View itemView) {
            super(itemView);
            this.orderTime = itemView.findViewById(R.id.tv_order_time);
            this.statusIcon = itemView.findViewById(R.id.iv_order_status);
            this.statusText = itemView.findViewById(R.id.tv_orders_status);
            this.productCount = itemView.findViewById(R.id.tv_product_count);
            this.countLayout = itemView.findViewById(R.id.ll_product_number_count);
            this.picContainer = itemView.findViewById(R.id.rv_products_pic_container);
            this.productsLayout = itemView.findViewById(R.id.rl_order_products);
            this.shippingContent = itemView.findViewById(R.id.tv_shipping_content);
            this.styleImage = itemView.findViewById(R.id.iv_order_style_img);
            this.styleName = itemView.findViewById(R.id.tv_order_style_name);
            this.styleDesc = itemView.findViewById(R.id.tv_order_style_desc);
            this.singleProductLayout = itemView.findViewById(R.id.rl_order_single_product);
            this.pushContent = itemView.findViewById(R.id.tv_push_content);
            this.totalPriceLayout = itemView.findViewById(R.id.rl_total_price);
            this.totalPriceLabel = itemView.findViewById(R.id.iv_my_orders_total_price);
            this.totalPrice = itemView.findViewById(R.id.tv_order_total_price);
            this.payNowButton = itemView.findViewById(R.id.tv_my_orders_pay_now);
        }
    }


    /**
     * Built on the banner package's BaseRecyclerAdapter rather than the library one the outer
     * class uses. Its views are fetched through getView and are never attached to a RecyclerView.
     */
    public static class OrderGoodsAdapter extends com.talvara.adapter.banner.BaseRecyclerAdapter<OrderGoodsBean> {

        public OrderGoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createHolder(View itemView, int viewType) {
            return new OrderGoodsImageViewHolder(itemView);
        }

        @Override
        public int getCount() {
            // Caps the count at four and returns 0 for a null list. For example, seven items give
            // 4 and three items give 3.
            return items != null ? (items.size() > 4 ? 4 : items.size()) : 0;
        }

        @Override
        public void bindViewHolder(BaseViewHolder holder, int viewType, int position) {
            OrderGoodsImageViewHolder imageHolder = (OrderGoodsImageViewHolder) holder;
            OrderGoodsBean goodsBean = getItem(position);
            // CENTER_INSIDE fits the whole image inside the thumbnail without cropping it.
            imageHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int res = R.mipmap.ic_loading_normal;
            int res2 = R.mipmap.ic_loading_failure_normal;
            ImageLoader2.load(imageHolder.thumb, goodsBean.getGoods_thumb(),
                    new ImageLoadConfig.Builder()
                            .setSampleSize(0)
                            .setSkipCache(true)
                            .setOverrideWidth(Integer.valueOf(res))
                            .setOverrideHeight(Integer.valueOf(res2))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), null);
        }

        @Override
        protected int getLayoutId(int i) {
            return R.layout.item_orders_imag;
        }

        /**
         * Holds the single ImageView that each thumbnail item inflates.
         */
        static class OrderGoodsImageViewHolder extends BaseViewHolder {
            final ImageView thumb;

            OrderGoodsImageViewHolder(View itemView) {
                super(itemView);
                this.thumb = itemView.findViewById(R.id.iv_orders_img_container);
            }
        }

    }

}
