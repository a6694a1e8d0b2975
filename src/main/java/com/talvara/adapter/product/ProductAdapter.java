package com.talvara.adapter.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.product.ProductBean;
import com.talvara.bean.product.StoreBean;
import com.talvara.callback.PriceFormatter;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.activity.product.StoreDetailActivity;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.RushBuyCountDownTimerView;

/**
 * Store page grid: once setStoreInfo has been called, position 0 is a full-span store header
 * (background, logo and name) and the products follow it; before that every position is a
 * product. Product rows use ProductListAdapter's layout and binding.
 */
public class ProductAdapter extends BaseRecyclerAdapter<ProductBean> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PRODUCT = 2;

    private final String offText = ResourceUtil.getString2(R.string.text_off);
    /**
     * Must be set before the first product binds.
     */
    private PriceFormatter priceFormatter;
    private StoreBean storeInfo;

    public ProductAdapter(@NonNull Context context) {
        super(context);
    }

    public void setPriceFormatter(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    /**
     * Shows the store header at position 0 from now on, matching the decoration's header count
     * of 1 that StoreDetailActivity sets alongside.
     */
    public void setStoreInfo(StoreBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    private int getHeaderCount() {
        return storeInfo != null ? 1 : 0;
    }

    /**
     * The product at an adapter position, or null for the header and positions outside the list.
     */
    public ProductBean getProduct(int position) {
        return getItem2(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_PRODUCT;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        if (viewType == TYPE_HEADER) {
            bindHeader(holder, viewType);
        } else {
            bindProduct(holder, viewType, position);
        }
    }

    private void bindHeader(ItemViewHolder holder, int viewType) {
        // The header takes the whole row of the staggered grid.
        ViewGroup.LayoutParams lp = ((RecyclerView.ViewHolder) holder).itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
        ImageLoader2.load((ImageView) holder.findView(viewType, R.id.iv_store_background),
                storeInfo.getApp_bottom_pic(), StoreDetailActivity.backgroundConfig);
        ImageLoader2.load((ImageView) holder.findView(viewType, R.id.iv_store_logo),
                storeInfo.getPic(), StoreDetailActivity.logoConfig);
        holder.setText(viewType, R.id.tv_store_name, storeInfo.getName());
    }

    private void bindProduct(ItemViewHolder holder, int viewType, int position) {
        final ProductBean bean = getProduct(position);

        RatioImageView rIv = (RatioImageView) holder.findView(viewType, R.id.imageView);
        rIv.setRatio(bean.getGoods_img_w(), bean.getGoods_img_h());

        final RushBuyCountDownTimerView rushBuyCountDownTimerView = (RushBuyCountDownTimerView) holder.findView(viewType,
            R.id.daily_deal_rush_buy_down_timer_text_view);
        if ("1".equals(bean.getIs_dailyDeal())) {
            rushBuyCountDownTimerView.setVisibility(View.VISIBLE);
            // Same countdown handling as ProductListAdapter: remember when the view detached and
            // subtract the seconds that passed on the next bind.
            rushBuyCountDownTimerView.setOnDetachedFromWindowListener(new RushBuyCountDownTimerView.OnDetachedTimeListener() {
                @Override
                public void onDetached(long time) {
                    if (bean.getStopTime() == 0){
                        bean.setStopTime(time);
                    }
                }
            });
            long time = NumberParser.parseLong(bean.getLeftTime());
            if (bean.getStopTime() != 0){
                time -= (System.currentTimeMillis() - bean.getStopTime())/1000;
                bean.setLeftTime(String.valueOf(time));
                bean.setStopTime(0);
            }
            rushBuyCountDownTimerView.setTime(time);
            rushBuyCountDownTimerView.setRushBuyDownTimerListener(new RushBuyCountDownTimerView.RushBuyTimerListener() {
                @Override
                public void onCountdownTick(int time) {
                    bean.changeDailydealLeaveTime(time);
                }

                @Override
                public void onCountdownStart() {

                }

                @Override
                public void onCountdownFinish() {
                    rushBuyCountDownTimerView.setBackground(true);
                }
            });
            rushBuyCountDownTimerView.startTimer();
        } else {
            rushBuyCountDownTimerView.setVisibility(View.GONE);
        }

        rIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rIv.setUrl(bean.getGoods_img());

        holder.setText(viewType, R.id.tv_cutoff, "" + bean.getCutoff() + "%" + "\n" + offText);
        holder.setText(viewType, R.id.tv_shop_price, priceFormatter.formatPrice(bean.getShop_price()));
        holder.setFlaggedText(viewType,
            R.id.tv_market_price,
            priceFormatter.formatPrice(bean.getMarket_price()),
            Paint.STRIKE_THRU_TEXT_FLAG);

        if ("0".equals(bean.getShow_discount_icon().trim())) {//显示低价标志返回值:1:显示，0:不显示
            holder.setVisibility(viewType, R.id.tv_cutoff, View.INVISIBLE);
        } else {
            holder.setVisibility(viewType, R.id.tv_cutoff, View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.item_store_header : R.layout.include_item_product;
    }
}
