/*
 * Binds each product from a category filter result to the given layout: an image sized by its
 * width and height ratio, a discount badge, the current price and a struck-through market price.
 * Failures inside one row are printed and swallowed so the remaining rows still bind.
 */
package com.talvara.moudel.categroy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.product.CategoryNewBean;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

/**
 * 分类筛选结果列表
 */
public class GoodListAdapter extends BaseQuickAdapter<CategoryNewBean.GoodListBean, BaseViewHolder> {


    /**
     * Loaded once when the adapter is built and placed under the percentage in every badge.
     */
    public String offText = "";


    public GoodListAdapter(int layoutResId, @Nullable List<CategoryNewBean.GoodListBean> data) {
        super(layoutResId, data);
        offText = ResourceUtil.getString2(R.string.text_off);

    }


    @Override
    protected void convert(BaseViewHolder helper, CategoryNewBean.GoodListBean item) {
        try {
            bindGood(helper, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindGood(BaseViewHolder helper, CategoryNewBean.GoodListBean item) {
        if (item == null) {
            return;
        }
        RatioImageView ivPic = helper.getView(R.id.imageView);
        ivPic.setRatio(item.goods_img_w, item.goods_img_h);

        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPic.setUrl(item.goods_img);

        // Badge text is two lines, e.g. cutoff 30 gives "30%" above the off text.
        helper.setText(R.id.tv_cutoff, item.cutoff + "%\n" + offText);
        CurrencyTextView mShopPrice = helper.getView(R.id.tv_shop_price);
        mShopPrice.setCurrency(item.shop_price);
        CurrencyTextView mMarketPrice = helper.getView(R.id.tv_market_price);
        mMarketPrice.setCurrency(item.market_price);
        mMarketPrice.setStrikeThrough();
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a discount
        // line up the same way.
        if (item.show_discount_icon == 0) {
            helper.getView(R.id.tv_cutoff).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_cutoff).setVisibility(View.VISIBLE);
        }

    }


}
