/*
 * Shows the products of an order in a list that starts collapsed to the first two products plus a
 * toggle row, and expands to every product with the same row at the end. getItemCount derives the
 * visible count from the full item count and caches that full count in baseItemCount.
 * getItemViewType then reads that cached count to find the toggle row, so the count must be
 * computed before view types are asked for. The toggle row flips expanded and triggers a full
 * rebind. Product rows show thumbnail, name, attributes, quantity and a price formatted by the
 * injected PriceFormatter.
 */
package com.talvara.adapter.address;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.user.GoodsBean;
import com.talvara.config.image.ImageLoader2;

public class PayOrderProductAdapter extends BaseRecyclerAdapter<GoodsBean> {
    /**
     * Starts false, so a new adapter shows the collapsed view.
     */
    private boolean expanded = false;
    /**
     * Number of products held by the base adapter, without the toggle row; refreshed on every
     * getItemCount call.
     */
    private int baseItemCount;

    public PayOrderProductAdapter(Context context) {
        super(context);
    }

    /**
     * Called from the toggle row's click listener; notifyDataSetChanged makes the list re-query
     * the count, so the visible rows and the toggle row's label and arrow change together.
     */
    public void toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        baseItemCount = super.getItemCount();
        // Example with 5 products: collapsed returns 3 (products 0 and 1 plus the toggle row),
        // expanded returns 6 (products 0 to 4 plus the toggle row at 5). With 2 or fewer products
        // the collapsed count is just the product count, so no toggle row appears and expanded
        // can't be reached.
        return expanded ? baseItemCount + 1 : (baseItemCount > 2 ? 3 : baseItemCount);
    }

    // 8722: view type of the show more / show less row
    @Override
    public int getItemViewType(int position) {
        // Collapsed, any position from 2 on is the toggle row; expanded, only position
        // baseItemCount, the slot past the last product, is. With 5 products, collapsed position 2
        // or expanded position 5 maps to 8722.
        return (!expanded && position >= 2) || (expanded && position >= baseItemCount) ? 8722
            : super.getItemViewType(position);
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        if (viewType == 8722) {
            return new MoreViewHolder(itemView);
        } else {
            return new PayOrderProductViewHolder(itemView);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == 8722) {
            return R.layout.activity_click_show_more;
        } else {
            return R.layout.activity_pay_order_item_product;
        }
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        if (viewType == 8722) {
            MoreViewHolder viewHolder = (MoreViewHolder)holder;
            viewHolder.moreText.setText(ResourceUtil.getString2(expanded ? R.string.text_show_less : R.string.text_more));
            viewHolder.arrowIcon.setImageResource(expanded ? R.mipmap.arrow_drop_up : R.mipmap.arrow_drop_down);
            // A new listener is set on each bind, replacing any earlier one on a reused holder.
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpanded();
                }
            });

        } else {
            // Product rows only occur at positions below baseItemCount, so position indexes the
            // base list directly.
            GoodsBean goodsBean = getItem2(position);
            PayOrderProductViewHolder viewHolder = (PayOrderProductViewHolder)holder;
            viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader2.load(viewHolder.icon, goodsBean.getGoodsThumb(), new ImageLoadConfig.Builder().setSampleSize(0).setSkipCache(true).setOverrideWidth(R.mipmap.ic_loading_normal).setOverrideHeight(R.mipmap.ic_loading_failure_normal).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPriority(ImageLoadConfig.LoadPriority.HIGH).build(), null);
            viewHolder.nameText.setText(goodsBean.getGoodsName());
            viewHolder.descText.setText(goodsBean.getGoodsAttr());
            // Quantity gets an x prefix, e.g. 3 becomes x3.
            viewHolder.countText.setText("x" + goodsBean.getGoodsNumber());
            // The price arrives as text, is converted to a number and passed as a double to
            // priceFormatter, which must be set through setPriceFormatter before any product row
            // is bound.
            viewHolder.priceText.setText(priceFormatter.formatPrice(NumberUtil.toNumber(goodsBean.getGoodsPrice()).doubleValue()));
        }
    }


    private PriceFormatter priceFormatter;
    public void setPriceFormatter(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    /**
     * Holds the five views of one product row, looked up once when the holder is made.
     */
    static class PayOrderProductViewHolder extends ItemViewHolder {
        final ImageView icon;
        final TextView nameText;
        final TextView descText;
        final TextView countText;
        final TextView priceText;

        public PayOrderProductViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_pay_order_product_icon);
            nameText = (TextView)itemView.findViewById(R.id.tv_pay_order_product_name);
            descText = (TextView)itemView.findViewById(R.id.tv_pay_order_product_desc);
            countText = (TextView)itemView.findViewById(R.id.tv_pay_order_product_count);
            priceText = (TextView)itemView.findViewById(R.id.tv_pay_order_product_price);
        }
    }



    /**
     * Holds the label, arrow and clickable container of the toggle row.
     */
    static class MoreViewHolder extends ItemViewHolder {
        final TextView moreText;
        final ImageView arrowIcon;
        final RelativeLayout moreLayout;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.tv_check_out_more_or_less);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_check_order_drop_down);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check_out_more);
        }
    }
}
