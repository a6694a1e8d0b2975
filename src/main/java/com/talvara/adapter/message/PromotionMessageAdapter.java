/*
 * Binds promotion messages, showing each message's time, an unread dot, its title and content, an
 * optional banner, and an "ended" overlay. A promotion counts as active only when its expiry flag
 * is 0. Expired promotions get grey text, hide the "view more" link and show the overlay, and only
 * active rows attach a click handler that passes the message to the listener. Banner size is set
 * after the image loads: the width is fixed to the list width and the height follows the bitmap's
 * aspect ratio.
 */
package com.talvara.adapter.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.R;
import com.talvara.bean.message.PromotionMessage;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;
import com.talvara.util.DateTimeUtil;

public class PromotionMessageAdapter extends BaseRecyclerAdapter<PromotionMessage> {

    public interface PromotionClickListener {
        void onPromotionClick(PromotionMessage promotionMessage);
    }

    /**
     * Read once when the adapter is constructed, so later changes to the screen width are not
     * picked up.
     */
    private final int screenWidth = ScreenUtil.getScreenWidth();
    /**
     * The screen width minus a dp_11 margin on each side. For example, on a 1080px screen where
     * dp_11 resolves to 33px, this gives 1080 - 66 = 1014px.
     */
    final int bannerWidth = screenWidth - ResourceUtil.getDimensionPixelSize2(R.dimen.dp_11) * 2;
    private PromotionClickListener clickListener;

    public PromotionMessageAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(PromotionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new PromotionViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        PromotionViewHolder itemViewHolder = (PromotionViewHolder) holder;
        PromotionMessage promotionMessage = getItem2(position);
        // status : 0 未读 1 已读
        itemViewHolder.saleTime.setText(DateTimeUtil.formatMonthDayTime(NumberUtil.toLong(promotionMessage.getCreated())));
        itemViewHolder.saleStatus.setVisibility(promotionMessage.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        itemViewHolder.saleTitle.setText(promotionMessage.getTitle());
        itemViewHolder.content.setText(promotionMessage.getContent());
        int is_expired = promotionMessage.getIs_promotion_expired();
        // Only 0 means active; any other value of the flag is treated as expired.
        final boolean notExpired = is_expired == 0;
        itemViewHolder.bannerEndLayout.setVisibility(notExpired ? View.GONE : View.VISIBLE);
        // An empty banner URL hides the whole banner layout and skips the image load.
        boolean hasBanner = !StringUtil.isEmpty((CharSequence) promotionMessage.getBanner());
        itemViewHolder.bannerLayout.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        if (hasBanner) {
            ImageLoader2.load(itemViewHolder.banner, promotionMessage.getBanner(), ImageLoader2.roundedOptions, new ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    try {
                        //固定图片宽度，根据图片比例计算高度
                        int bitmapWidth = bitmap.getWidth();
                        // Worked example: a 750x300 bitmap gives a ratio of 2.5, so a 1014px
                        // banner width yields 405.6, which rounds to 406px. A zero-height bitmap
                        // makes the ratio infinite, and the height becomes 0.
                        double bh = bitmap.getHeight();
                        double bw = bitmapWidth;
                        double imageRatio = bw / bh;
                        double height = PromotionMessageAdapter.this.bannerWidth / imageRatio;
                        int _height = (int) Math.round(height);
                        // One params object is applied to both the overlay and the banner, so the
                        // "ended" overlay matches the banner's size exactly. The cast requires the
                        // banner's params to be FrameLayout params; otherwise the exception is
                        // caught and printed, and the size stays unchanged.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemViewHolder.banner.getLayoutParams();
                        lp.height = _height;
                        lp.width = bannerWidth;
                        itemViewHolder.bannerEndLayout.setLayoutParams(lp);
                        itemViewHolder.banner.setLayoutParams(lp);
                        itemViewHolder.banner.setImageBitmap(bitmap);
                        itemViewHolder.banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadFailed() {
                    // On failure only the scale type changes, so the placeholder fits inside the
                    // view and the banner keeps its existing size.
                    itemViewHolder.banner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            });
        }
        // Text turns dark (333333) for active promotions and grey (999999) for expired ones. The
        // link and all three colours are set on every bind, so recycled rows never keep an earlier
        // row's state.
        itemViewHolder.viewMore.setVisibility(notExpired ? View.VISIBLE : View.GONE);
        itemViewHolder.content.setTextColor(notExpired ? ResourceUtil.getColor2(R.color.color_333333) : ResourceUtil.getColor2(R.color.color_999999));
        itemViewHolder.saleTitle.setTextColor(notExpired ? ResourceUtil.getColor2(R.color.color_333333) : ResourceUtil.getColor2(R.color.color_999999));
        itemViewHolder.saleTime.setTextColor(notExpired ? ResourceUtil.getColor2(R.color.color_333333) : ResourceUtil.getColor2(R.color.color_999999));
        // Expired rows attach no listener here, and their "view more" link is GONE, so it cannot
        // be clicked.
        if (notExpired) {
            itemViewHolder.viewMore.setTag(R.id.recycler_view_item_id, position);
            itemViewHolder.viewMore.setOnClickListener(v -> {
                Object _position = v.getTag(R.id.recycler_view_item_id);
                // The position comes back from the tag, so a recycled view reports its current
                // row. A missing tag becomes -1 and the click is ignored.
                int viewPosition = NumberUtil.toInt(_position, -1);
                if (viewPosition > -1) {
                    PromotionMessage data = getItem2(viewPosition);
                    if (data != null && clickListener != null) {
                        clickListener.onPromotionClick(data);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId(int i) {
        return R.layout.item_message_promotion_sale;
    }

    /**
     * Caches the child views of each promotion row. bannerEndLayout is the overlay that is shown
     * for expired promotions and resized along with the banner.
     */
    static class PromotionViewHolder extends ItemViewHolder {
        final AppCompatTextView saleTime;
        final ImageView saleStatus;
        final AppCompatTextView saleTitle;
        final ImageView banner;
        final ImageView bannerEnd;
        final android.widget.FrameLayout bannerEndLayout;
        final android.widget.FrameLayout bannerLayout;
        final AppCompatTextView content;
        final AppCompatTextView viewMore;

        PromotionViewHolder(View itemView) {
            super(itemView);
            this.saleTime = itemView.findViewById(R.id.tv_sale_time);
            this.saleStatus = itemView.findViewById(R.id.iv_sale_status);
            this.saleTitle = itemView.findViewById(R.id.tv_sale_title);
            this.banner = itemView.findViewById(R.id.iv_banner);
            this.bannerEnd = itemView.findViewById(R.id.iv_banner_end);
            this.bannerEndLayout = itemView.findViewById(R.id.fl_banner_end);
            this.bannerLayout = itemView.findViewById(R.id.fl_banner);
            this.content = itemView.findViewById(R.id.tv_content);
            this.viewMore = itemView.findViewById(R.id.tv_view_more);
        }
    }

}
