/*
 * Feeds a staggered product grid in which each ProductBean's specType selects either a full-width
 * banner (the bean is then a ProductBannerBean) or a product card. Cards size their image from the
 * bean's width and height, show a discount badge and prices formatted through a PriceFormatter,
 * and for daily deals run a countdown. The countdown's remaining seconds are kept on the bean
 * across detach and rebind by storing a stop time, then subtracting the elapsed seconds on the
 * next bind. The registered callback is told when a countdown finishes.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.product.ProductBannerBean;
import com.talvara.bean.product.ProductBean;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.RushBuyCountDownTimerView;

public class ProductListAdapter extends BaseRecyclerAdapter<ProductBean> {
    private final int screenWidth = ScreenUtil.getScreenWidth();
    /**
     * Resolved once, then placed on the line under the percentage in every discount badge.
     */
    private final String offText = ResourceUtil.getString2(R.string.text_off);
    /**
     * Used for both shop and market prices on every product bind with no null check, so it must be
     * set before the first product is bound.
     */
    private PriceFormatter itemListener;

    private ProductListCallback callback;

    /**
     * Notified each time a bound daily-deal countdown reaches its end.
     */
    public interface ProductListCallback{
        void onRushBuyEnd();
    }

    public void setItemListener(PriceFormatter itemListener) {
        this.itemListener = itemListener;
    }

    public void setCallback(ProductListCallback callback) {
        this.callback = callback;
    }

    /**
     * Passed to every daily-deal timer view as its fragment-destroy listener.
     */
    private RushBuyCountDownTimerView.OnTimerCreatedListener timerListener;

    public ProductListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // A specType of 273 requires the item to be a ProductBannerBean, because bindBanner casts
        // it.
        return getItem2(position).specType;
    }

    // 273: banner, anything else: product
    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        // Span is applied first so a banner holder spans all columns before its content binds.
        applyFullSpan(holder, position);
        if (viewType != 273) {
            bindProduct(holder, viewType, position);
        } else {
            bindBanner(holder, viewType, position);
        }
    }

    /**
     * Re-reads the type from the position and changes layout params only for banners. The cast
     * requires the RecyclerView to use a StaggeredGridLayoutManager.
     */
    protected void applyFullSpan(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 273) {
            StaggeredGridLayoutManager.LayoutParams lp
                = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
        }
    }

    private void bindBanner(ItemViewHolder holder, int viewType, int position) {
        ProductBannerBean bannerBean = (ProductBannerBean) getItem2(position);
        RatioImageView bannerImg = (RatioImageView) holder.findView(viewType, R.id.bannerImg);
        // The banner's declared width and height become the image ratio as floats.
        bannerImg.setRatio(bannerBean.width * 1.00f, bannerBean.height * 1.0f);
        bannerImg.setUrl(bannerBean.image_url);
    }

    private void bindProduct(ItemViewHolder holder, int viewType, int position) {
        final ProductBean bean = getItem2(position);

        float width = bean.getGoods_img_w();
        float height = bean.getGoods_img_h();
        final String url = bean.getGoods_img();
        RatioImageView rIv = (RatioImageView) holder.findView(viewType, R.id.imageView);
        rIv.setRatio(width, height);

        final RushBuyCountDownTimerView rushBuyCountDownTimerView = (RushBuyCountDownTimerView) holder.findView(viewType,
            R.id.daily_deal_rush_buy_down_timer_text_view);
        if ("1".equals(bean.getIs_dailyDeal())) {
            rushBuyCountDownTimerView.setVisibility(View.VISIBLE);
            // Records the detach moment only while stopTime is 0, so repeated detaches keep the
            // first one until the next bind consumes it.
            rushBuyCountDownTimerView.setOnDetachedFromWindowListener(new RushBuyCountDownTimerView.OnDetachedTimeListener() {
                @Override
                public void onDetached(long time) {
                    if (bean.getStopTime() == 0){
                        bean.setStopTime(time);
                    }
                }
            });
            // Subtract the seconds that passed while the timer view was detached
            long time = NumberParser.parseLong(bean.getLeftTime());
            // Worked case: leftTime "3600", rebound 90,500 ms after the recorded stop gives 3600 -
            // 90 = 3510 (integer division drops the 500 ms). That value is saved back and stopTime
            // is reset to 0, ready for the next detach.
            if (bean.getStopTime() != 0){
                time -= (System.currentTimeMillis() - bean.getStopTime())/1000;
                bean.setLeftTime(String.valueOf(time));
                bean.setStopTime(0);
            }
            rushBuyCountDownTimerView.setTime(time);
            rushBuyCountDownTimerView.setOnFragmentDestroyListener(timerListener);
            rushBuyCountDownTimerView.setRushBuyDownTimerListener(new RushBuyCountDownTimerView.RushBuyTimerListener() {
                @Override
                public void onCountdownTick(int time) {
                    // Each tick writes the remaining time back onto the bean, so a later bind
                    // resumes from the latest tick.
                    bean.changeDailydealLeaveTime(time);
                }

                @Override
                public void onCountdownStart() {

                }

                @Override
                public void onCountdownFinish() {
                    // On finish, setBackground(true) is called on the timer view and the callback,
                    // if set, is informed.
                    rushBuyCountDownTimerView.setBackground(true);
                    if (callback != null){
                        callback.onRushBuyEnd();
                    }
                }
            });
            rushBuyCountDownTimerView.startTimer();
        } else {
            // Non-deal cards hide the timer, because a recycled holder may still carry one from a
            // deal item.
            rushBuyCountDownTimerView.setVisibility(View.GONE);
        }


        rIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rIv.setUrl(url);

        // For example, a cutoff of 30 shows "30%" with the off label on the next line.
        holder.setText(viewType, R.id.tv_cutoff, "" + bean.getCutoff() + "%" + "\n" + offText);
        holder.setText(viewType, R.id.tv_shop_price, itemListener.formatPrice(bean.getShop_price()));
        // The market price is drawn struck through next to the shop price.
        holder.setFlaggedText(viewType,
            R.id.tv_market_price,
            itemListener.formatPrice(bean.getMarket_price()),
            Paint.STRIKE_THRU_TEXT_FLAG);

        // Only exactly "0" after trimming hides the badge; INVISIBLE keeps its space so the card
        // layout does not shift.
        if ("0".equals(bean.getShow_discount_icon().trim())) {//显示低价标志返回值:1:显示，0:不显示
            holder.setVisibility(viewType, R.id.tv_cutoff, View.INVISIBLE);
        } else {
            holder.setVisibility(viewType, R.id.tv_cutoff, View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId(int type) {
        // Banners get the banner layout and every other type gets the product card layout.
        switch (type) {
            case 273:
                return R.layout.index_channel_item_banner;
            default:
                return R.layout.include_item_product;
        }
    }
}
