/*
 * Binds the goods entries of a review detail into item_review_detail_product rows, showing each
 * entry's image, title and formatted shop price. The base list adapter asks for the layout, builds
 * a GoodsViewHolder from the inflated row and then calls bindViewHolder for each position. The
 * price text comes from the PriceFormatter given through setPriceFormatter, so it has to be set
 * before any row is bound.
 */
package com.talvara.adapter.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BaseListAdapter;
import com.talvara.bean.community.ReviewDetailBean;
import com.talvara.callback.PriceFormatter;
import com.talvara.config.image.ImageLoader2;

public class GoodsInfoAdapter extends BaseListAdapter<ReviewDetailBean.GoodsInfoBean> {
    /**
     * Turns a numeric shop price into display text; the caller supplies it through
     * setPriceFormatter.
     */
    private PriceFormatter priceFormatter;

    public GoodsInfoAdapter(Context context) {
        super(context);
    }

    public void setPriceFormatter(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int viewType, int position) {
        // A null entry skips all binding, so a recycled row keeps the image, title and price it
        // last showed.
        ReviewDetailBean.GoodsInfoBean bean = getItem(position);
        if (bean != null) {
            GoodsViewHolder hodler = (GoodsViewHolder) holder;
            ImageLoader2.load(hodler.goodsImageView, bean.getGoodsImg(), null, null);
            hodler.goodsTitleView.setText(bean.getGoodsTitle());
            // The shop price is converted with NumberUtil.toBigDecimal and handed to the formatter
            // as a double.
            hodler.goodsPriceView.setText(priceFormatter.formatPrice(NumberUtil.toBigDecimal(bean.getShopPrice()).doubleValue()));
        }
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_review_detail_product;
    }

    /**
     * Holds the three row views, looked up once when the row is created.
     */
    static class GoodsViewHolder extends BaseViewHolder {
        private final TextView goodsPriceView;
        private final TextView goodsTitleView;
        private final ImageView goodsImageView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImageView = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            goodsTitleView = (TextView) itemView.findViewById(R.id.tv_goods_title);
            goodsPriceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
