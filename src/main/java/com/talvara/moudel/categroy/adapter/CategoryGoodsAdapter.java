/*
 * Binds each goods entry of a category list into a product cell: the image is sized from the
 * item's own width and height, then come a discount badge, the selling price and a struck-through
 * market price. The "off" label is read once per adapter instance and added under the cutoff
 * percentage in every cell.
 */
package com.talvara.moudel.categroy.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.product.VmCategoryBean;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.RushBuyCountDownTimerView;

import java.util.List;

public class CategoryGoodsAdapter extends BaseQuickAdapter<VmCategoryBean.GoodListBean, BaseViewHolder> {
    /**
     * Read once, when the adapter is constructed, and reused for every bound cell.
     */
    public String offText = ResourceUtil.getString2(R.string.text_off);
    public CategoryGoodsAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VmCategoryBean.GoodListBean item) {
        RatioImageView imageView = (RatioImageView) helper.getView(R.id.imageView);
        // The item's image width and height are passed before the URL, so the cell takes the
        // item's own proportions.
        imageView.setRatio(item.goods_img_w,item.goods_img_h);
        RushBuyCountDownTimerView downTimerView = (RushBuyCountDownTimerView) helper.getView(R.id.daily_deal_rush_buy_down_timer_text_view);
        // Both branches set GONE, so the countdown timer stays hidden whatever is_dailyDeal holds.
        if (item.is_dailyDeal != 1) {
            downTimerView.setVisibility(View.GONE);
        } else {
            downTimerView.setVisibility(View.GONE);
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setUrl(item.goods_img);
        // The badge has two lines. A cutoff of 30 shows "30%" with the off label on the next line.
        helper.setText(R.id.tv_cutoff, item.cutoff + "%\n" + offText);
        ((CurrencyTextView) helper.getView(R.id.tv_shop_price)).setCurrency(item.shop_price);
        CurrencyTextView tvmarket = (CurrencyTextView) helper.getView(R.id.tv_market_price);
        tvmarket.setCurrency(item.market_price);
        tvmarket.setStrikeThrough();

        // Both branches set visibility because a recycled holder keeps the last item's state.
        // INVISIBLE keeps the badge's space in the layout, unlike GONE.
        if (item.show_discount_icon == 0) {
            helper.getView(R.id.tv_cutoff).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_cutoff).setVisibility(View.VISIBLE);
        }
    }
}
