/*
 * Feeds a home-screen RecyclerView that puts a block of grouped banner layouts and a product
 * banner row ahead of a grid of goods cards, building on the base BannerAdapter. getItemCount,
 * getItemViewType and getDataPosition agree on the extra rows. There is one house-banner row when
 * bannerGroups is non-empty and one product-banner row when items is non-empty, and data positions
 * are shifted back past both before the base class is asked for a goods bean. createHolder builds
 * a holder per view type, and bindItem fills it. Goods cards get sized images and formatted
 * prices, while the house-banner row is rebuilt with one inflated layout per group, chosen by the
 * group's size. Taps on banner images go to the inherited clickListener with the tapped bean, a
 * BannerType and the tile index.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter.ItemViewHolder;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BannerAdapter;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.product.GoodsBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.googleanalytics.BannerType;
import com.talvara.view.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeBannerAdapter extends BannerAdapter {

    /**
     * Turns parsed shop and market prices into display text. It is used without a null check when
     * a goods card binds, so setPriceFormatter must be called before any goods card is shown.
     */
    private PriceFormatter priceFormatter;
    /**
     * One inner list per house-banner layout, and the inner list's size picks the layout: 2 to 6
     * entries, or 9 to 18. Groups of any other size add nothing. A null or empty outer list leaves
     * the house-banner row out of the count.
     */
    private List<List<BannerBean>> bannerGroups;

    /**
     * View-type ids for the extra rows. They differ from Integer.MAX_VALUE, which createHolder and
     * bindItem treat as a goods card.
     */
    private final int typeProductBanner = 0x110;
    private final int typeHouseBanner = 0x111;
    private final int typeSlideBanner = 0x112;

    /**
     * Recomputed each time a goods holder is created: a 360-px-wide screen gives 220, and a
     * 1080-px screen gives 660.
     */
    private int itemHeight;
    /**
     * Read once when the adapter is built, so every banner and card size below is worked out from
     * that width.
     */
    private final int screenWidth2 = ScreenUtil.getScreenWidth();
    /**
     * Resolved once, then placed under the cutoff percentage on each goods card.
     */
    private final String offLabel = ResourceUtil.getString2(R.string.text_off);


    /**
     * Only stores the reference. No notify call is made here, so the row count and layouts change
     * only when the caller refreshes the list.
     */
    public void setBannerGroups(List<List<BannerBean>> bannerGroups) {
        this.bannerGroups = bannerGroups;
    }

    public void setPriceFormatter(PriceFormatter priceFormatter) {
        this.priceFormatter = priceFormatter;
    }

    public HomeBannerAdapter(@NonNull Context context) {
        super(context);
    }

    //product item
    public boolean hasExtraItems() {
        // True when the base items list is non-null and non-empty, which reserves one
        // product-banner row.
        return getExtraCount() != 0;
    }

    //banner block
    public boolean hasBannerGroups() {
        // True only for a non-null, non-empty group list, which reserves one house-banner row
        // ahead of the product banner.
        return ((bannerGroups != null) && (bannerGroups.size() > 0));
    }


    /**
     * Returns the goods bean for an adapter position, so callers get the data with the extra rows
     * already skipped.
     */
    @Override
    public Object getItem2(int position) {
        return getGoodsItem(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Integer.MAX_VALUE is the goods-card type. The three banner types map to their own
        // layouts, and any other type falls back to the base class.
        if (viewType == Integer.MAX_VALUE) {
            return R.layout.include_item_product;
        }
        if (viewType == typeHouseBanner) {
            return R.layout.item_base_house_banner_layout;
        }
        if (viewType == typeProductBanner) {
            return R.layout.item_post_products_banner_layout;
        }
        if (viewType == typeSlideBanner) {
            return R.layout.item_slide_layout;
        }
        return super.getLayoutId(viewType);
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        if (viewType == Integer.MAX_VALUE) {
            // Card height is the screen width scaled by 220/360, so a 720-px screen gives 440.
            itemHeight = (int) (ScreenUtil.getScreenWidth() * 220f / 360f);
            return new GoodsHolder(itemView, itemHeight);
        }
        if (viewType == typeHouseBanner) {
            return new HouseBannerHolder(itemView);
        }
        if (viewType == typeProductBanner) {
            return new PostProductsBannerHolder(itemView);
        }
        if (viewType == typeSlideBanner) {
            return new SlideBannerHolder(itemView);
        }
        return super.createHolder(itemView, viewType);
    }

    @Override
    protected void computeBannerHeight() {
        super.computeBannerHeight();
    }

    private int getExtraCount() {
        // Treats a null items list as zero extra entries, which keeps the extra-row checks from
        // throwing.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The offset is position minus (super.getItemCount() - getExtraCount()). With both extra
        // rows present, offset 0 is the house banner and offset 1 the product banner. With only
        // items, offset 0 is the product banner, and with only groups, offset 0 is the house
        // banner. Example: a base count of 12 with 4 items puts offset 0 at position 8.
        boolean extraItem = hasExtraItems();
        boolean BannerBlock = hasBannerGroups();
        // The single & and | evaluate every operand, but on booleans they give the same truth
        // values as && and ||.
        if (position - (super.getItemCount() - getExtraCount()) == 0 & BannerBlock) {
            return typeHouseBanner;
        }
        if (extraItem & ((position - (super.getItemCount() - getExtraCount()) == 0 && !BannerBlock)
                | (position - (super.getItemCount() - getExtraCount()) == 1 && extraItem && BannerBlock))) {
            return typeProductBanner;
        }
        // Positions that match neither extra row fall through to the base type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the house-banner block and one for the product banner to the base
        // count. A base of 10 with both present gives 12.
        int count = super.getItemCount();
        if (hasBannerGroups()) {
            count++;
        }
        if (hasExtraItems()) {
            count++;
        }
        return count;
    }

    @Override
    public int getDataPosition(int position) {
        // Mirrors getItemCount: each extra row present shifts the position back by one before the
        // base mapping, so with both present position 5 becomes 3.
        if (hasBannerGroups()) {
            position--;
        }
        if (hasExtraItems()) {
            position--;
        }
        return super.getDataPosition(position);
    }

    public GoodsBean getGoodsItem(int position) {
        // The cast assumes the base item at that data position is a GoodsBean.
        return (GoodsBean) super.getItem2(getDataPosition(position));
    }

    @Override
    protected void bindItem(ItemViewHolder itemHolder, int itemViewType, int position) {
        // The base class binds first. The branches below only add work for the types this class
        // handles.
        super.bindItem(itemHolder, itemViewType, position);
        // Goods cards carry Integer.MAX_VALUE as their type, and only for them is the position
        // mapped to a bean. A null bean leaves the card as the base binding left it.
        if (Integer.MAX_VALUE == itemViewType) {
            final GoodsHolder holder = (GoodsHolder) itemHolder;
            GoodsBean bean = getGoodsItem(position);
            if (bean != null) {
                // Width-to-height ratio taken from the bean's size fields. A parsed height of 0
                // makes the ratio infinite, or NaN when the width is also 0, and either way h
                // rounds to 0 below.
                float value = (float) NumberParser.parseInt(bean.getImg_width()) / (NumberParser.parseInt(bean.getImg_height()));
                String img = bean.getGoods_img();
                if (screenWidth2 >= 800) {
                    img = bean.getGoods_img();
                }
                // Half the screen width less a dp_8 gutter. On 1080 px with a 24-px gutter w is
                // 516, and a 600x800 image (ratio 0.75) then gets h = 688.
                final int w = (screenWidth2) / 2 - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_8);
                int h = Math.round(w / value);
                // This provisional size gives the card its expected height while the bitmap is
                // still loading.
                holder.goodsImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                        .goodsImage.getLayoutParams();
                params.height = h;
                params.width = w;
                holder.goodsImage.setLayoutParams(params);
                ImageLoader2.load(holder.goodsImage, img, null, new ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap resource) {
                        try {
                            int h = resource.getHeight();
                            int w2 = resource.getWidth();
                            float value = ((float) w2 / h);
                            int height = Math.round(w / value);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
                                    .goodsImage.getLayoutParams();
                            params.height = height;
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            holder.goodsImage.setLayoutParams(params);
                            holder.goodsImage.setImageBitmap(resource);
                            holder.goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // On failure the provisional size stays, and the image is centred without
                        // cropping.
                        holder.goodsImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
                // Shows the cutoff as a percentage on one line and the off label on the next.
                holder.cutoffText.setText(bean.getCutoff() + "%" + '\n' + offLabel);
                // The parsed decimal is turned into a double before formatting.
                holder.shopPriceText.setText(priceFormatter.formatPrice(NumberUtil.parseDecimal(bean.getShop_price())
                        .doubleValue()));
                // The market price paint is restyled on every bind, so recycled views stay struck
                // through.
                applyStrikeThrough(holder.marketPriceText);
                holder.marketPriceText.setText(priceFormatter.formatPrice(NumberUtil.parseDecimal(bean.getMarket_price())
                        .doubleValue()));
                // The bean is stored as the container's tag so other click handling can read it
                // from the view.
                holder.itemContainer.setTag(bean);
                // A value of 0 hides the cutoff label but keeps its space (INVISIBLE); any other
                // value shows it.
                if (bean.getShow_discount_icon() == 0) {
                    holder.cutoffText.setVisibility(View.INVISIBLE);
                } else {
                    holder.cutoffText.setVisibility(View.VISIBLE);
                }
            }
        }
        if (itemViewType == typeHouseBanner) {
            // Returns before touching the container when there are no groups.
            if (bannerGroups == null || bannerGroups.size() == 0) return;
            final HouseBannerHolder housebannerHolder = (HouseBannerHolder) itemHolder;
            // Holders are recycled, so the container is emptied before each rebuild. Without this,
            // each bind would stack another copy of the layouts.
            housebannerHolder.container.removeAllViews();
            for (int j = 0; j < bannerGroups.size(); j++) {
                final List<BannerBean> list = bannerGroups.get(j);
                // The group's size selects the layout: 2 to 6 entries each have their own inflated
                // layout with that many image slots, and 9 to 18 entries go to bindEightBanners.
                if (list.size() == 2) {
                    final List<BannerBean> banners = bannerGroups.get(j);
                    // Inflated with no parent; the container sets its placement when the view is
                    // added.
                    View v = inflater.inflate(R.layout.item_first_house_banner_layout, null);
                    ImageView titleIv = (ImageView) v.findViewById(R.id.iv_first_house_banner_title);
                    ImageView imageIv = (ImageView) v.findViewById(R.id.iv_first_house_banner_detail);

                    // Full screen width, with height equal to width / 2.6277373; 1080 px gives
                    // about 411 px.
                    imageIv.setLayoutParams(new LinearLayout.LayoutParams(
                            screenWidth2, (int) (screenWidth2 / 2.6277373f)));

                    // The outer size check already means this group has exactly two entries, so
                    // both slots are filled.
                    if (banners != null && banners.size() > 0) {
                        final ImageView[] images = {titleIv, imageIv,};
                        // The number of slots filled is the smaller of the bean count and the slot
                        // count.
                        final int widgetSize = (banners.size() >= images.length) ? images.length : banners.size();
                        for (int i = 0; i < widgetSize; i++) {
                            // The slot index is stored as a tag so the click code can map the
                            // tapped view back to its bean in this group.
                            images[i].setTag(R.id.recycler_view_item_id, i);
                            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            //a banner image
                            ImageLoader2.load(images[i], banners.get(i).getImage_url(), (ImageLoadConfig) null);
                            images[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (clickListener != null) {
                                        // The index is read from the tag at click time and checked
                                        // against the group, so an index outside the group sends
                                        // no event.
                                        final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                        if (banners != null && position >= 0 && position < banners.size()) {
                                            BannerBean bannerBean = banners.get((position));
                                            if (bannerBean != null) {
                                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_FIRST_HOUSE_BANNER, position);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Each finished layout is appended in group order, so the blocks appear top to
                    // bottom in the order of bannerGroups.
                    housebannerHolder.container.addView(v);
                } else if (list.size() == 3) {
                    final List<BannerBean> banners = bannerGroups.get(j);
                    View v = inflater.inflate(R.layout.item_second_house_banner_layout, null);
                    ImageView titleIv = (ImageView) v.findViewById(R.id.iv_second_house_banner_title);
                    ImageView leftIv = (ImageView) v.findViewById(R.id.iv_second_house_banner_left);
                    ImageView rightIv = (ImageView) v.findViewById(R.id.iv_second_house_banner_right);

                    // Two half-width images share the height leftW / rate. On a 1080-px screen
                    // that is about 540 / 0.96514744 ≈ 559 px.
                    float rate = 0.96514744f;
                    float leftW = screenWidth2 * 0.5f;
                    float rightW = screenWidth2 * 0.5f;
                    float h = leftW / rate;
                    leftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) leftW, (int) h));
                    rightIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) rightW, (int) h));
                    if (banners != null && banners.size() > 0) {
                        final ImageView[] images = {titleIv, leftIv, rightIv,};
                        final int widgetSize = (banners.size() >= images.length) ? images.length : banners.size();
                        for (int i = 0; i < widgetSize; i++) {
                            images[i].setTag(R.id.recycler_view_item_id, i);
                            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            //a banner image
                            ImageLoader2.load(images[i], banners.get(i).getImage_url(), (ImageLoadConfig) null);
                            images[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (clickListener != null) {
                                        final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                        if (banners != null && position >= 0 && position < banners.size()) {
                                            BannerBean bannerBean = banners.get((position));
                                            if (bannerBean != null) {
                                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_SECONDE_HOUSE_BANNER, position);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    housebannerHolder.container.addView(v);
                } else if (list.size() == 4) {
                    final List<BannerBean> banners = bannerGroups.get(j);
                    View v = inflater.inflate(R.layout.item_third_house_banner_layout, null);
                    ImageView titleIv = (ImageView) v.findViewById(R.id.iv_third_house_banner_title);
                    ImageView leftIv = (ImageView) v.findViewById(R.id.iv_third_house_banner_left);
                    ImageView rightIv = (ImageView) v.findViewById(R.id.iv_third_house_banner_right);
                    ImageView middleIv = (ImageView) v.findViewById(R.id.iv_third_house_banner_middle);

                    // Each column takes about a third of the width. On 1080 px the left and right
                    // columns are 363 wide and the middle 354, and all three come out near 438 px
                    // tall.
                    float rateLeft = 0.8287671f;
                    float rateMiddle = 0.8082192f;
                    float rateRight = 0.8287671f;
                    float leftW = screenWidth2 * 0.3361111f;
                    float middleW = screenWidth2 * 0.32777777f;
                    float rightW = screenWidth2 * 0.3361111f;
                    float leftH = leftW / rateLeft;
                    int lw = Math.round(leftW);
                    int lh = Math.round(leftH);
                    int mw = Math.round(middleW);
                    int mh = Math.round(middleW / rateMiddle);
                    int rw = Math.round(rightW);
                    // The right image reuses leftH, so its height always equals the left image's
                    // height.
                    int rh = Math.round(leftH);
                    leftIv.setLayoutParams(new LinearLayout.LayoutParams(lw, lh));
                    middleIv.setLayoutParams(new LinearLayout.LayoutParams(mw, mh));
                    rightIv.setLayoutParams(new LinearLayout.LayoutParams(rw, rh));
                    if (banners != null && banners.size() > 0) {
                        final ImageView[] images = {titleIv, leftIv, middleIv, rightIv,};
                        final int widgetSize = (banners.size() >= images.length) ? images.length : banners.size();
                        for (int i = 0; i < widgetSize; i++) {
                            images[i].setTag(R.id.recycler_view_item_id, i);
                            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            //a banner image
                            ImageLoader2.load(images[i], banners.get(i).getImage_url(), (ImageLoadConfig) null);
                            images[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (clickListener != null) {
                                        final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                        if (banners != null && position >= 0 && position < banners.size()) {
                                            BannerBean bannerBean = banners.get((position));
                                            if (bannerBean != null) {
                                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_THIRD_HOUSE_BANNER, position);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    housebannerHolder.container.addView(v);
                } else if (list.size() == 5) {
                    final List<BannerBean> banners = bannerGroups.get(j);
                    View v = inflater.inflate(R.layout.item_fourth_house_banner_layout, null);
                    ImageView titleIv = (ImageView) v.findViewById(R.id.iv_fourth_house_banner_title);
                    ImageView leftIv = (ImageView) v.findViewById(R.id.iv_fourth_house_banner_left);
                    ImageView upIv = (ImageView) v.findViewById(R.id.iv_fourth_house_banner_up);
                    ImageView bottomLeftIv = (ImageView) v.findViewById(R.id.iv_fourth_house_banner_bottom_left);
                    ImageView bottomRightIv = (ImageView) v.findViewById(R.id.iv_fourth_house_banner_bottom_right);

                    // The left image takes 42.5% of the screen width and the right column 57.5%.
                    // On 1080 px that is 459 and 621, giving a left height of about 591 and an
                    // upper-right height of about 297.
                    float fRate = 0.7766498f;
                    float fRateUp = 2.090909f;
                    float fW = screenWidth2 * 0.425f;
                    float fH = screenWidth2 * 0.575f;
                    leftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) fW, (int) (fW / fRate)));
                    upIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) fH, (int) (fH / fRateUp)));

                    // The two bottom tiles split the right column roughly in half, about 312 and
                    // 309 px of its 621, and each is about 294 px tall.
                    float bottomLeftPercent = 0.5024155f;
                    float fBottomLW = fH * bottomLeftPercent;
                    bottomLeftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) fBottomLW, (int) (fBottomLW / 1.0612245f)));
                    float fRight = 0.49758455f;
                    float fBottomRW = fH * fRight;
                    bottomRightIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) fBottomRW, (int) (fBottomRW / 1.0510204f)));
                    if (banners != null && banners.size() > 0) {
                        final ImageView[] images = {titleIv, leftIv, upIv, bottomLeftIv, bottomRightIv,};
                        final int widgetSize = (banners.size() >= images.length) ? images.length : banners.size();
                        for (int i = 0; i < widgetSize; i++) {
                            images[i].setTag(R.id.recycler_view_item_id, i);
                            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            //a banner image
                            ImageLoader2.load(images[i], banners.get(i).getImage_url(), (ImageLoadConfig) null);
                            images[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (clickListener != null) {
                                        final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                        if (banners != null && position >= 0 && position < banners.size()) {
                                            BannerBean bannerBean = banners.get((position));
                                            if (bannerBean != null) {
                                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_FOURTH_HOUSE_BANNER, position);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    housebannerHolder.container.addView(v);
                } else if (list.size() == 6) {
                    final List<BannerBean> banners = bannerGroups.get(j);
                    View v = inflater.inflate(R.layout.item_fifth_house_banner_layout, null);
                    ImageView titleIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_title);
                    ImageView leftIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_left);
                    ImageView upLeftIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_up_left);
                    ImageView upRightIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_up_right);
                    ImageView bottomLeftIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_bottom_left);
                    ImageView bottomRightIv = (ImageView) v.findViewById(R.id.iv_fifth_house_banner_bottom_right);

                    float fRate = 0.7766498f;
                    float fRateUp = 1.050505f;
                    float fRateUpRight = 1.0404041f;
                    float fW = screenWidth2 * 0.425f;
                    // Same column split as the five-entry layout: on 1080 px, 459 px on the left
                    // and 621 px on the right.
                    float fH = screenWidth2 * 0.575f;
                    leftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) fW, (int) (fW / fRate)));

                    float upLeftRightPercent = 0.5024155f;
                    float fUpLW = fH * upLeftRightPercent;
                    // The upper-tile widths are truncated once and reused for the bottom row, so
                    // upper and lower tiles in each column line up exactly.
                    int fUpLeftW = (int) fUpLW;
                    // On 1080 px the upper-left height is about 312 / 1.050505 ≈ 297 px, and the
                    // upper-right is about 309 / 1.0404041 ≈ 297 px.
                    upLeftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            fUpLeftW, (int) (fUpLW / fRateUp)));

                    float fRight = 0.49758455f;
                    float fBottomRW = fH * fRight;
                    int fUpRightW = (int) fBottomRW;
                    upRightIv.setLayoutParams(new LinearLayout.LayoutParams(
                            fUpRightW, (int) (fBottomRW / fRateUpRight)));

                    float bottomLeftPercent = 0.5024155f;
                    float fBottomLW = fH * bottomLeftPercent;
                    bottomLeftIv.setLayoutParams(new LinearLayout.LayoutParams(
                            fUpLeftW, (int) (fBottomLW / 1.0612245f)));
                    bottomRightIv.setLayoutParams(new LinearLayout.LayoutParams(
                            fUpRightW, (int) (fBottomRW / 1.0510204f)));
                    if (banners != null && banners.size() > 0) {
                        final ImageView[] images = {titleIv, leftIv, upLeftIv, upRightIv, bottomLeftIv, bottomRightIv,};
                        final int widgetSize = (banners.size() >= images.length) ? images.length : banners.size();
                        for (int i = 0; i < widgetSize; i++) {
                            images[i].setTag(R.id.recycler_view_item_id, i);
                            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            //a banner image
                            ImageLoader2.load(images[i], banners.get(i).getImage_url(), (ImageLoadConfig) null);
                            images[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (clickListener != null) {
                                        final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                        if (banners != null && position >= 0 && position < banners.size()) {
                                            BannerBean bannerBean = banners.get((position));
                                            if (bannerBean != null) {
                                                clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_FOURTH_HOUSE_BANNER, position);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    housebannerHolder.container.addView(v);
                } else if (list.size() >= 9 && list.size() <= 18) {
                    bindEightBanners(housebannerHolder, j, position);
                }
            }
        }
    }

    /**
     * Builds the multi-tile layout. One image comes from entry 0 and eight tiles from entries 1 to
     * 8. When there are more than nine entries, a button swaps the tiles with a second set. The
     * entries are built locally from the two JSON literals below: nine copies of the first, then
     * nine of the second, eighteen in all.
     */
    private void bindEightBanners(HouseBannerHolder holder, int j, int position) {

        try {
            final List<BannerBean> banners = new ArrayList<>();
            // The JSONObject constructor throws JSONException on malformed text. The catch at the
            // end prints it, and no layout is added for this group.
            BannerBean bannerBean9 = new BannerBean(new JSONObject("{\n" +
                    "\t\t\t\"id\": \"0\",\n" +
                    "\t\t\t\"name\": \"Print dresses\",\n" +
                    "\t\t\t\"image_url\": \"https://media.shop.example/image/app/20180425_3156/4plus_en.jpg\",\n" +
                    "\t\t\t\"actionType\": \"2\",\n" +
                    "\t\t\t\"url\": \"1125\",\n" +
                    "\t\t\t\"startTime\": \"1524729600\",\n" +
                    "\t\t\t\"endTime\": \"1525838400\",\n" +
                    "\t\t\t\"leftTime\": \"178339\",\n" +
                    "\t\t\t\"serverTime\": \"1525660061\",\n" +
                    "\t\t\t\"is_share\": \"0\",\n" +
                    "\t\t\t\"share_link\": \"\",\n" +
                    "\t\t\t\"share_img\": \"\",\n" +
                    "\t\t\t\"share_title\": \"\",\n" +
                    "\t\t\t\"share_doc\": \"\"\n" +
                    "\t\t}"));
            BannerBean bannerBean10 = new BannerBean(new JSONObject("{\n" +
                    "\t\t\t\"id\": \"0\",\n" +
                    "\t\t\t\"name\": \"Smart shirts\",\n" +
                    "\t\t\t\"image_url\": \"https://media.shop.example/image/app/20180425_3156/9club_en.jpg\",\n" +
                    "\t\t\t\"actionType\": \"2\",\n" +
                    "\t\t\t\"url\": \"1157\",\n" +
                    "\t\t\t\"startTime\": \"1524729600\",\n" +
                    "\t\t\t\"endTime\": \"1525838400\",\n" +
                    "\t\t\t\"leftTime\": \"178339\",\n" +
                    "\t\t\t\"serverTime\": \"1525660061\",\n" +
                    "\t\t\t\"is_share\": \"0\",\n" +
                    "\t\t\t\"share_link\": \"\",\n" +
                    "\t\t\t\"share_img\": \"\",\n" +
                    "\t\t\t\"share_title\": \"\",\n" +
                    "\t\t\t\"share_doc\": \"\"\n" +
                    "\t\t}"));
            for (int i = 0; i < 9; i++)
                banners.add(bannerBean9);
            for (int i = 0; i < 9; i++)
                banners.add(bannerBean10);
            final List<BannerBean> visibleBanners = new ArrayList<>();
            final List<BannerBean> hiddenBanners = new ArrayList<>();
            visibleBanners.clear();
            hiddenBanners.clear();
            View v = inflater.inflate(R.layout.item_eight_house_banner_layout, null);
            ImageView titleIv = (ImageView) v.findViewById(R.id.iv_house_banner_title);
            RatioImageView onIv = (RatioImageView) v.findViewById(R.id.iv_top_one);
            RatioImageView twoIv = (RatioImageView) v.findViewById(R.id.iv_top_two);
            RatioImageView threeIv = (RatioImageView) v.findViewById(R.id.iv_top_three);
            RatioImageView fourIv = (RatioImageView) v.findViewById(R.id.iv_top_four);
            RatioImageView fiveIv = (RatioImageView) v.findViewById(R.id.iv_bottom_one);
            RatioImageView sixIv = (RatioImageView) v.findViewById(R.id.iv_bottom_two);
            RatioImageView servenIv = (RatioImageView) v.findViewById(R.id.iv_bottom_three);
            RatioImageView eightIv = (RatioImageView) v.findViewById(R.id.iv_bottom_four);
            ImageView viewMoreIv = (ImageView) v.findViewById(R.id.iv_view_more);
            if (banners.size() > 0) {
                // subList(1, 9) takes indices 1 to 8, the eight entries after the one in the first
                // image slot. They are copied so that later swaps leave banners unchanged.
                visibleBanners.addAll(banners.subList(1, 9));
                // A tap on this image reports index 0 from the full list.
                titleIv.setTag(R.id.recycler_view_item_id, 0);
                titleIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader2.load(titleIv, banners.get(0).getImage_url(), (ImageLoadConfig) null);
                titleIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            final int position = (int) view.getTag(R.id.recycler_view_item_id);
                            if (banners != null && position >= 0 && position < banners.size()) {
                                BannerBean bannerBean = banners.get((position));
                                if (bannerBean != null) {
                                    clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_EIGHT_HOUSE_BANNER, position);
                                }
                            }
                        }
                    }
                });
                final ImageView[] images = {onIv, twoIv, threeIv, fourIv, fiveIv, sixIv, servenIv, eightIv,};
                // There are eight slots and eight visible entries, so each tile is filled.
                final int widgetSize = (visibleBanners.size() >= images.length) ? images.length : visibleBanners.size();
                for (int i = 0; i < widgetSize; i++) {
                    images[i].setTag(R.id.recycler_view_item_id, i);
                    images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //a banner image
                    ImageLoader2.load(images[i], visibleBanners.get(i).getImage_url(), (ImageLoadConfig) null);
                    // The listener reads visibleBanners when tapped, not when bound, so after a
                    // swap each tile reports its new bean. The index passed on is the tile index,
                    // 0 to 7, not the position in banners.
                    images[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                final int position = (int) view.getTag(R.id.recycler_view_item_id);
                                if (visibleBanners != null && position >= 0 && position < visibleBanners.size()) {
                                    BannerBean bannerBean = visibleBanners.get((position));
                                    if (bannerBean != null) {
                                        clickListener.onBannerClick(bannerBean, BannerType.HomeBanner_EIGHT_HOUSE_BANNER, position);
                                    }
                                }
                            }
                        }
                    });
                }
                // With nine or fewer entries the button is hidden and the hidden set stays empty.
                if (banners.size() > 9) {
                    viewMoreIv.setVisibility(View.VISIBLE);
                    // Entries from index 9 up to, but not including, the last go to the hidden
                    // set, and the last one supplies the button image. With 18 entries the hidden
                    // set is indices 9 to 16, eight in all, and index 17 is the button image.
                    hiddenBanners.addAll(banners.subList(9, banners.size() - 1));
                    //a banner image
                    ImageLoader2.load(viewMoreIv, banners.get(banners.size() - 1).getImage_url(), (ImageLoadConfig) null);
                } else {
                    viewMoreIv.setVisibility(View.GONE);
                }
                // The same list as hiddenBanners, under a final name so the listener below can
                // capture it.
                final List<BannerBean> finalHiddenBanners = hiddenBanners;
                viewMoreIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swaps the two sets by copying: the first eight hidden entries become
                        // visible and the old visible ones become hidden, so repeated taps
                        // alternate between the two sets. With the 18 entries built above, the
                        // hidden set holds exactly eight, which subList(0, 8) needs.
                        List<BannerBean> visible = new ArrayList<>();
                        visible.clear();
                        visible.addAll(visibleBanners);
                        List<BannerBean> hidden = new ArrayList<>();
                        hidden.clear();
                        hidden.addAll(finalHiddenBanners);
                        visibleBanners.clear();
                        // The old visible entries were copied into visible first, because
                        // visibleBanners is cleared and refilled before the hidden set is rebuilt.
                        visibleBanners.addAll(hidden.subList(0, 8));
                        finalHiddenBanners.clear();
                        finalHiddenBanners.addAll(visible);
                        // Reloads the tile images from the swapped list in place, so the lists
                        // built for this view are kept.
                        for (int i = 0; i < images.length && i < visibleBanners.size(); i++) {
                            ImageLoader2.load(images[i], visibleBanners.get(i).getImage_url(), (ImageLoadConfig) null);
                        }
                    }
                });
            }
            // The layout is added only if nothing above threw.
            holder.container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * draw horizontal lines
     */
    public void applyStrikeThrough(TextView textView) {
        // setFlags replaces the whole flag set, so the underline flag set here does not survive
        // the last call. The final paint draws anti-aliased, struck-through text with no
        // underline.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Holds the views of one goods card; bindItem casts to it for the Integer.MAX_VALUE type.
     */
    public class GoodsHolder extends ItemViewHolder {

        public final RelativeLayout itemContainer;
        public final ImageView goodsImage;
        public final TextView cutoffText;
        public final TextView shopPriceText;
        public final TextView marketPriceText;

        public GoodsHolder(View itemView, int height) {
            super(itemView);

            // These casts require the ids in include_item_product to be a RelativeLayout, an
            // ImageView and TextViews. bindItem also casts the image's layout params to
            // RelativeLayout.LayoutParams.
            itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_item_view);
            goodsImage = (ImageView) itemView.findViewById(R.id.imageView);
            cutoffText = (TextView) itemView.findViewById(R.id.tv_cutoff);
            shopPriceText = (TextView) itemView.findViewById(R.id.tv_shop_price);
            marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);
        }
    }

    /**
     * Holder for the product-banner row; it looks up no child views of its own.
     */
    public class PostProductsBannerHolder extends ItemViewHolder {

        public PostProductsBannerHolder(View itemView) {
            super(itemView);
        }
    }

    public class SlideBannerHolder extends ItemViewHolder {
        private RatioImageView slideBannerImage;
        private TextView spikeText;
        private RecyclerView slideRecycler;

        public SlideBannerHolder(View itemView) {
            super(itemView);

            // Looks up the slide layout's banner image, text and nested list once per holder.
            slideBannerImage = (RatioImageView) itemView.findViewById(R.id.iv_slide_banner);
            spikeText = (TextView) itemView.findViewById(R.id.tv_spike);
            slideRecycler = (RecyclerView) itemView.findViewById(R.id.rv_slide);
        }
    }

    /**
     * Holds the LinearLayout that bindItem empties and refills with one inflated layout per banner
     * group.
     */
    public class HouseBannerHolder extends ItemViewHolder {
        final LinearLayout container;

        public HouseBannerHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_base_house_container);
        }
    }


}
