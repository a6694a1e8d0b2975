/*
 * Binds a staggered grid product list with two row types: type 0 banners and type 1 product cards.
 * convert first makes every non-product row span the full grid width, then picks a binder by type.
 * Each binder casts ProductItem.data to the bean its type expects, so a type 0 item must carry a
 * BannerBean and a type 1 item a GoodListBean, or the cast throws. The discount suffix text is
 * read once in the constructor and reused on every bind.
 */
package com.talvara.moudel.product.adapter;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.VmCategoryBean;
import com.talvara.moudel.product.ProductListFragment;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.RushBuyCountDownTimerView;

import java.util.List;

public class ProductAdapter extends BaseMultiItemQuickAdapter<ProductItem, BaseViewHolder> implements View.OnClickListener {

    public String offText;

    public ProductAdapter(List<ProductItem> data, ProductListFragment listener) {
        super(data);
        // Cached suffix for the discount badge, read once instead of on every bind.
        offText = ResourceUtil.getString2(R.string.text_off);
        addItemType(0, R.layout.index_channel_item_banner);
        addItemType(1, R.layout.include_item_product);
    }

	@Override
	protected void convert(BaseViewHolder helper, ProductItem item) {
        // Runs before the type switch, so span is set even for types that have no binder.
        applyFullSpan(helper, item);
        switch (item.getItemType()) {
            case 0:
                bindBannerItem(helper, item);
                break;
            case 1:
                bindGoodsItem(helper, item);
                break;
            default:
                break;
        }
    }

	private void bindGoodsItem(BaseViewHolder helper, ProductItem item) {
        VmCategoryBean.GoodListBean bean = (VmCategoryBean.GoodListBean) item.data;
        RatioImageView riv = helper.getView(R.id.imageView);
        // Sizes the cell from the image's own width and height, so staggered cells match each
        // picture's proportions.
        riv.setRatio(bean.goods_img_w, bean.goods_img_h);
        RushBuyCountDownTimerView daily_deal_rush_buy_down_timer_text_view = helper.getView(R.id.daily_deal_rush_buy_down_timer_text_view);
        if (bean.is_dailyDeal != 1) {
            daily_deal_rush_buy_down_timer_text_view.setVisibility(View.GONE);
        }
        // the countdown timer stays hidden for every item
        daily_deal_rush_buy_down_timer_text_view.setVisibility(View.GONE);
        riv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String goods_img = bean.goods_img;
        riv.setUrl(goods_img);
        // Two-line badge: cutoff 30 gives "30%" on the first line and the off text below.
        helper.setText(R.id.tv_cutoff, bean.cutoff + "%" + "\n" + offText);
        CurrencyTextView tv_shop_price = helper.getView(R.id.tv_shop_price);
        tv_shop_price.setCurrency(bean.shop_price);
        CurrencyTextView tv_market_price = helper.getView(R.id.tv_market_price);
        tv_market_price.setCurrency(bean.market_price);
        tv_market_price.setStrikeThrough();
        // INVISIBLE rather than GONE keeps the badge's space, so cards without a discount keep the
        // same layout. Any value other than 0 shows the badge.
        if (bean.show_discount_icon == 0) {
            helper.getView(R.id.tv_cutoff).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_cutoff).setVisibility(View.VISIBLE);
        }
    }

	private void bindBannerItem(BaseViewHolder helper, ProductItem item) {
        BannerBean bean = (BannerBean) item.data;
        RatioImageView riv = helper.getView(R.id.bannerImg);
        // Multiplying by 1f forces float arguments for the banner's aspect ratio.
        riv.setRatio(1f * bean.width, 1f * bean.height);
        riv.setUrl(bean.image_url);
    }

    protected void applyFullSpan(BaseViewHolder viewHolder, ProductItem item) {
        // Any type other than 1, including unknown ones, spans the full width. The cast requires
        // the RecyclerView to use a StaggeredGridLayoutManager.
        if (item.itemType != 1) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
