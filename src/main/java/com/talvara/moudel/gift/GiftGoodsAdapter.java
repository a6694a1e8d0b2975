/*
 * Binds each gift product to a horizontal list cell, showing its price, its struck-through market
 * price and its image. A tap on the cart icon hands that cell's product back to the owning
 * SlideGiftView through onGiftClicked, which decides what happens next.
 */
package com.talvara.moudel.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.NumberUtil;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailBean;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

/**
 * The SlideGiftView passed in receives every cart-icon tap from every cell.
 */
public class GiftGoodsAdapter extends BaseQuickAdapter<ProductDetailBean.ProductGoodsInfoBean, BaseViewHolder> {
    private SlideGiftView giftView;

    public GiftGoodsAdapter(List<ProductDetailBean.ProductGoodsInfoBean> data, SlideGiftView giftView) {
        super(R.layout.item_gift_goods, data);
        this.giftView = giftView;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetailBean.ProductGoodsInfoBean item) {
        RelativeLayout rlSlide = helper.getView(R.id.rl_slide);
        RatioImageView ivImage = helper.getView(R.id.iv_image);
        CurrencyTextView tvPrice = helper.getView(R.id.tv_price);
        CurrencyTextView tvMarketPrice = helper.getView(R.id.tv_market_price);
        ImageView ivCart = helper.getView(R.id.iv_cart);

        // Applied before the null check, so the market price is struck through even in a cell
        // whose item is null.
        tvMarketPrice.setStrikeThrough();

        // A null item leaves the views exactly as they were, which in a recycled cell means the
        // previous product's values.
        if (item != null) {
            tvPrice.setCurrency(NumberUtil.parseNumber(item.shop_price).doubleValue());
            tvMarketPrice.setCurrency(NumberUtil.parseNumber(item.market_price).doubleValue());
            if (StringUtil.isNotNullOrNull(item.goods_img)) {
                // With no image URL the image view is not reloaded, so a recycled cell can keep
                // its earlier picture.
                ivImage.loadImage(item.goods_img, ImageView.ScaleType.CENTER_INSIDE);
            }
            // The product is stored on the icon itself, and the listener reads it back from the
            // clicked view, so a tap always reports the item bound at that moment.
            ivCart.setTag(R.id.recycler_view_item_id, item);
            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailBean.ProductGoodsInfoBean g = (ProductDetailBean.ProductGoodsInfoBean) v.getTag(R.id.recycler_view_item_id);
                    giftView.onGiftClicked(g);
                }
            });
        }
    }
}
