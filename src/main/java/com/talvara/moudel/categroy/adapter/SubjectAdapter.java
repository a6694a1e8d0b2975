/*
 * Renders a subject page as a list with several item types. convert dispatches on the item type to
 * one bind method per type. Each bind method casts item.data to the payload its type carries, and
 * exceptions are caught and printed, so a wrong payload leaves a cell partly bound instead of
 * crashing. The adapter leans on its SubjectListFragment for the activity, view pager, special id,
 * gift tips and for the goods-detail and coupon actions. Goods cells send their clicks through the
 * adapter's own onClick by way of a view tag, while banner images and the spike slide carry their
 * own listeners.
 */
package com.talvara.moudel.categroy.adapter;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.bean.category.SubjectCategoryBean;
import com.talvara.bean.home.HomeDiscover;
import com.talvara.bean.product.BannerBean;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.categroy.entity.CategoryItemAlt;
import com.talvara.moudel.categroy.fragment.SubjectListFragment;
import com.talvara.moudel.gift.SlideGiftView;
import com.talvara.moudel.home.HomeSlideAdapter;
import com.talvara.util.DeepLinkHandler;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.widget.AutoWeightLinearLayoutView;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.HorizontalRecyclerView;
import com.talvara.view.widget.RatioImageView;
import com.talvara.view.widget.RushBuyCountDownTimerView;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseMultiItemQuickAdapter<CategoryItemAlt, BaseViewHolder> implements View.OnClickListener {
    /**
     * Host fragment. Bind methods read its state, and click handlers call back into it.
     */
    SubjectListFragment subjectView;
    public String offText = ResourceUtil.getString2(R.string.text_off);
    public SubjectAdapter(List<CategoryItemAlt> data, SubjectListFragment subjectView) {
        super(data);
        // item types: 0 banner, 1 goods, 2 channel tabs, 3 spike slide, 4 gift
        addItemType(1, R.layout.include_subject_item_product);
        addItemType(0, R.layout.item_subjectbanner);
        addItemType(2, R.layout.item_subject_channel);
        addItemType(3, R.layout.discover_type_slide);
        addItemType(4, R.layout.item_slide_gift);
        this.subjectView = subjectView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only goods containers are registered with this listener, and bindGoodsItem tags each
            // one with the goods bean shown.
            switch (v.getId()){
                case R.id.rl_item_view:
                    SubjectCategoryBean.MutiProtogeneBean.GoodsListBean  goodsListBean= (SubjectCategoryBean.MutiProtogeneBean.GoodsListBean) v.getTag(R.id.recycler_view_item_id);
                    subjectView.openSubjectGoodsDetail(goodsListBean);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryItemAlt item) {
        try {
            // An item type outside 0 to 4 binds nothing and leaves the holder's views as they
            // were.
            switch (item.getItemType()) {
                case 0:
                    bindAutoWeightView(helper, item);
                    break;
                case 1:
                    bindGoodsItem(helper, item);
                    break;
                case 2:
                    bindTabLayout(helper, item);
                    break;
                case 3:
                    bindSpikeSlide(helper, item);
                    break;
                case 4:
                    bindGiftView(helper, item);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bindGiftView(BaseViewHolder helper,CategoryItemAlt item) {
        // Each bind pushes the fragment's current specialId and oldUserCartTips, so changes to
        // them show on the next bind.
        List giftBeans = (List) item.data;
        SlideGiftView slideGiftView = (SlideGiftView) helper.getView(R.id.gift_view);
        slideGiftView.setFragment(subjectView);
        slideGiftView.setSubjectId(subjectView.specialId);
        slideGiftView.setReceivedGiftTips(subjectView.oldUserCartTips);
        slideGiftView.setSlideGiftData(giftBeans);
    }

    private void bindSpikeSlide(BaseViewHolder helper,CategoryItemAlt item) {
        final HomeDiscover.HomeSpikeSlide spikeSlide = (HomeDiscover.HomeSpikeSlide) item.data;
        // The copy is only used when the slide adapter is first created. On later binds the cached
        // adapter keeps its original list, and this copy is dropped.
        List dataList = new ArrayList();
        dataList.clear();
        dataList.addAll(spikeSlide.goods_list);
        HorizontalRecyclerView rvSlide = (HorizontalRecyclerView) helper.getView(R.id.rv_slide);
        // The adapter is cached on the data object, so rebinding after a scroll reuses it and its
        // click listener instead of building a new one each time.
        if (spikeSlide.homeSlideAdapter == null) {
            spikeSlide.homeSlideAdapter = createSlideAdapter(helper, dataList);
            spikeSlide.homeSlideAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    try {
                        // The goods are looked up in the slide's own goods_list by position, not
                        // in the copied list held by the adapter.
                        subjectView.openHomeGoodsDetail(spikeSlide.goods_list.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // On first creation, createSlideAdapter has already set a manager, so this only applies
        // when a different holder without one shows the cached adapter.
        if (rvSlide.getLayoutManager() == null) {
            rvSlide.setLayoutManager(new LinearLayoutManager(subjectView.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
        rvSlide.setAdapter(spikeSlide.homeSlideAdapter);
        // Redraws the cached adapter, since its data may not match what the RecyclerView last
        // displayed.
        spikeSlide.homeSlideAdapter.notifyDataSetChanged();
    }
    @NonNull
    private HomeSlideAdapter createSlideAdapter(BaseViewHolder helper,List dataList) {
        HorizontalRecyclerView rvSlide = (HorizontalRecyclerView) helper.getView(R.id.rv_slide);
        LinearLayoutManager layoutManager = new LinearLayoutManager(subjectView.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSlide.setLayoutManager(layoutManager);
        return new HomeSlideAdapter(subjectView.getActivity(), dataList);
    }
    private void bindTabLayout(BaseViewHolder helper,CategoryItemAlt item) {
        TabLayout tabLayout=(TabLayout)helper.getView(R.id.subject_tab_layout);
        // Tabs are rebuilt from the fragment's view pager on every bind. applyTabColour runs
        // afterwards, so the colouring reaches the tabs that setupWithViewPager just created.
        tabLayout.setupWithViewPager(subjectView.viewPager);
        subjectView.applyTabColour(tabLayout);
    }
    protected void bindAutoWeightView(BaseViewHolder helper,CategoryItemAlt item) {
        AutoWeightLinearLayoutView autoWeightView=(AutoWeightLinearLayoutView) helper.getView(R.id.auto_weight_view);
        // item.data holds ModeImgBean entries. The binder supplies each entry's image URL and its
        // width and height, which size its slot.
        autoWeightView.setItems((List) item.data, new AutoWeightLinearLayoutView.ItemBinder<Object>() {
            @Override
            public void bindImage(RatioImageView imageView, Object modeImgBean) {
                imageView.setUrl(((SubjectCategoryBean.MutiProtogeneBean.ModeImgBean) modeImgBean).images);
            }

            @Override
            public int getItemHeight(Object modeImgBean) {
                return ((SubjectCategoryBean.MutiProtogeneBean.ModeImgBean) modeImgBean).imagesHeight;
            }

            @Override
            public int getItemWidth(Object modeImgBean) {
                return ((SubjectCategoryBean.MutiProtogeneBean.ModeImgBean) modeImgBean).imagesWidth;
            }

            @Override
            public void onClick(View v) {
                try {
                    // The clicked view's tag holds the ModeImgBean for that image.
                    SubjectCategoryBean.MutiProtogeneBean.ModeImgBean modeImgBean = (SubjectCategoryBean.MutiProtogeneBean.ModeImgBean) v.getTag(R.id.recycler_view_item_id);
                    BannerBean bannerBean = new BannerBean();
                    // Page type 8 takes its link from the coupon field, and every other type uses
                    // url. Either way, the page type becomes the banner's action type.
                    if (modeImgBean.pageType == 8) {
                        bannerBean.url = modeImgBean.coupon;
                    } else {
                        bannerBean.url = modeImgBean.url;
                    }
                    bannerBean.actionType = modeImgBean.pageType;
                    bannerBean.share_doc = modeImgBean.shareDoc;
                    bannerBean.share_img = modeImgBean.shareImg;
                    bannerBean.share_title = modeImgBean.shareTitle;
                    bannerBean.name = modeImgBean.name;
                    bannerBean.image_url = modeImgBean.images;
                    // The banner id comes from the image URL through StringUtil.extractDigits. It
                    // is sent as the banner_id extra and appended to "home_banner__" for the click
                    // event name.
                    String bannerId = StringUtil.extractDigits(bannerBean.getImage_url());
                    try {
                        // Action types 8 and 15 request a coupon with the chosen URL and skip
                        // banner tracking. Type 8 sends the coupon field and type 15 sends url.
                        // The analytics event below is logged in both cases, unless the call
                        // before it throws.
                        if (bannerBean.actionType == 8 || bannerBean.actionType == 15) {
                            subjectView.requestCoupon(bannerBean.url);
                        } else
                        DeepLinkHandler.trackBannerClick(subjectView.getActivity(), BannerType.SubjectBanner, "HomeBanner", 0, bannerBean);
                        // For example, a banner named "Sale" is logged as "Subject_Sale".
                        String name = "Subject_" + bannerBean.getName();
                        FirebaseEventLogger.builderForContext(v.getContext())
                                .setEventName(name)
                                .addBean(bannerBean)
                                .putExtra("banner_id", bannerId)
                                .setClickEventName("home_banner__" + bannerId)
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    protected void bindGoodsItem(BaseViewHolder helper, CategoryItemAlt item){
        RatioImageView imageView = (RatioImageView) helper.getView(R.id.imageView);
        // Goods items carry a GoodsListBean, which onClick later reads back from the container's
        // tag.
        SubjectCategoryBean.MutiProtogeneBean.GoodsListBean goodsBean = (SubjectCategoryBean.MutiProtogeneBean.GoodsListBean) item.data;
        RushBuyCountDownTimerView downTimerView = (RushBuyCountDownTimerView) helper.getView(R.id.daily_deal_rush_buy_down_timer_text_view);
        // Subject goods never show the countdown timer or the discount badge, so both are hidden
        // on every bind, including on recycled holders.
        downTimerView.setVisibility(View.GONE);
        imageView.setUrl(goodsBean.goodsImg);
        helper.getView(R.id.tv_cutoff).setVisibility(View.GONE);
        ((CurrencyTextView) helper.getView(R.id.tv_shop_price)).setCurrency(goodsBean.shopPrice);
        CurrencyTextView tvmarket = (CurrencyTextView) helper.getView(R.id.tv_market_price);
        tvmarket.setCurrency(goodsBean.marketPrice);
        tvmarket.setStrikeThrough();
        View rlGoodsViewContainer=helper.getView(R.id.rl_item_view);
        // The bean is stored under the recycler_view_item_id key, and the adapter itself handles
        // the click. onClick reads the bean back and opens its detail page.
        rlGoodsViewContainer.setTag(R.id.recycler_view_item_id,item.data);
        rlGoodsViewContainer.setOnClickListener(this);
    }
}
