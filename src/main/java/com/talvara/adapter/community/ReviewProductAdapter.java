/*
 * Lists goods for a review post, showing the title, price, thumbnail and a check mark on rows
 * whose positions are in selectedPositions. The caller supplies a PriceFormatter and replaces the
 * whole selection list through setSelectedPositions, which redraws every row.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.community.GoodsBean;
import com.talvara.config.image.ImageLoader2;

import java.util.ArrayList;

public class ReviewProductAdapter extends BaseRecyclerAdapter<GoodsBean> {
    private PriceFormatter priceFormatter;
    /**
     * Adapter positions of checked rows, starting empty. Each bind does a linear contains check on
     * it.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    public ReviewProductAdapter(Context context) {
        super(context);
    }

    public void setPriceFormatter(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new ProductViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int viewType, int position) {
        GoodsBean goods = getItem2(position);
        if (goods != null) {
            ProductViewHolder holder = (ProductViewHolder) viewHolder;
            String goodsTitle = goods.getGoods_title();
            // Falls back to goods_name when goods_title is empty.
            String title = TextUtil.isEmpty(goodsTitle) ? goods.getGoods_name() : goodsTitle;
            holder.titleText.setText(title);
            // INVISIBLE keeps the icon's space in the layout whether or not the row is checked.
            holder.checkIcon.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE);
            // priceFormatter must be set before any row binds, since it is called without a null
            // check. The price string is parsed to a double before formatting.
            holder.priceText.setText(priceFormatter.formatPrice(NumberUtil.toDouble(goods.getGoods_price())));
            ImageLoader2.load(holder.coverImage, goods.getGoods_thumb(), null, null);
        }
    }

    public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        // The caller's list is kept by reference, so later edits to it show on the next redraw.
        this.selectedPositions = selectedPositions;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_post_review_product;
    }

    class ProductViewHolder extends ItemViewHolder {
        private final ImageView coverImage;
        private final ImageView checkIcon;
        private final TextView titleText;
        private final TextView priceText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_right);
            titleText = (TextView) itemView.findViewById(R.id.tv_goods_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
