/*
 * Renders one horizontal slide strip whose cells are either priced goods or plain banner images,
 * each image about two-sevenths of the screen width. Margins are set per position inside convert,
 * so the last cell and the layout direction decide the spacing.
 */
package com.talvara.moudel.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.R;
import com.talvara.bean.home.HomeDiscover;
import com.talvara.bean.product.BannerBean;
import com.talvara.util.AppUtil;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class HomeSlideAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private Context context;

    /**
     * The raw List goes straight to BaseQuickAdapter, so goods and banner entries can share one
     * strip; context is kept for dimension lookups.
     */
    public HomeSlideAdapter(Context context, List data) {
        super(R.layout.item_home_slide, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        LinearLayout LlSlide = (LinearLayout) helper.getView(R.id.ll_slide);
        RatioImageView iv_image = (RatioImageView) helper.getView(R.id.iv_image);
        CurrencyTextView tv_price = (CurrencyTextView) helper.getView(R.id.tv_price);
        CurrencyTextView marketPriceView = (CurrencyTextView) helper.getView(R.id.tv_market_price);

        try {

            // The integer division runs first: on a 1080-pixel screen, 1080 / 7 is 154, times 2
            // gives 308, minus the dp_5 offset in pixels.
            int width = ScreenUtil.getScreenWidth() / 7 * 2 - context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
            ((LinearLayout.LayoutParams) iv_image.getLayoutParams()).width = width;
            iv_image.setRatio(100, 133);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) LlSlide.getLayoutParams();
            // A holder view that has no layout params yet gets new wrap-content params.
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
            // The last cell gets dp_5 on both sides so the strip ends with a gap. Every other cell
            // gets only a leading gap, which is on the right in RTL layouts and on the left
            // otherwise.
            if (helper.getLayoutPosition() == mData.size() - 1) {
                params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
                params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
            } else {
                if (AppUtil.isRtlLayout()) {
                    params.leftMargin = 0;
                    params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
                } else {
                    params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
                    params.rightMargin = 0;
                }
            }
            LlSlide.setLayoutParams(params);

            // Goods show the shop price and a struck-through market price, each rounded by
            // NumberUtil before display.
            if(item instanceof HomeDiscover.GoodslistBean.GoodListBean) {
                HomeDiscover.GoodslistBean.GoodListBean goodslistBean = (HomeDiscover.GoodslistBean.GoodListBean)item;
                tv_price.setVisibility(View.VISIBLE);
                marketPriceView.setVisibility(View.VISIBLE);
                tv_price.setCurrency(NumberUtil.roundPrice(Double.valueOf(goodslistBean.shop_price)).doubleValue());
                marketPriceView.setCurrency(NumberUtil.roundPrice(Double.valueOf(goodslistBean.market_price)).doubleValue());
                marketPriceView.setStrikeThrough();
                iv_image.loadImage(goodslistBean.goods_img, ImageView.ScaleType.CENTER_INSIDE);
            } else if(item instanceof BannerBean) {
                iv_image.setUrl(((BannerBean)item).image_url);
                tv_price.setVisibility(View.INVISIBLE);
                marketPriceView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
