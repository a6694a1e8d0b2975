/*
 * Binds coupon messages into list rows, showing each message's creation time, an unread dot, its
 * title and content, an icon, and the coupon amount. The message type decides both the icon and
 * the bottom margin of the price. The single registered listener does two jobs: it formats the
 * price text during binding and receives clicks on the "check my coupons" view. bindItem calls
 * formatPrice on that listener without a null check, so setOnItemClickListener has to run before
 * the first row is bound.
 */
package com.talvara.adapter.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.callback.PriceFormatter;
import com.talvara.bean.message.CouponsMessage;
import com.talvara.util.DateTimeUtil;

public class CouponsMessageAdapter extends BaseRecyclerAdapter<CouponsMessage> {

    /**
     * Extending PriceFormatter lets one object supply the price text for each row and also handle
     * coupon clicks.
     */
    public interface CouponClickListener extends PriceFormatter {
        void onCouponClick(CouponsMessage couponsMessage);
    }

    /**
     * Stays null until setOnItemClickListener is called. The price binding dereferences it
     * directly, while the click handler checks it for null first.
     */
    private CouponClickListener listener;

    public CouponsMessageAdapter(@NonNull Context context) {
        super(context);
    }

    public void setOnItemClickListener(CouponClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new CouponViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        CouponViewHolder itemViewHolder = (CouponViewHolder) holder;
        CouponsMessage couponsMessage = getItem2(position);
        int message_type = couponsMessage.getMessage_type();
        // status : 0 未读 1 已读
        itemViewHolder.saleTime.setText(DateTimeUtil.formatMonthDayTime(NumberUtil.toLong(couponsMessage.getCreated())));
        // INVISIBLE, unlike GONE, keeps the dot's space in the layout, so read and unread rows
        // line up the same way.
        itemViewHolder.unreadStatus.setVisibility(couponsMessage.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
        itemViewHolder.title.setText(couponsMessage.getTitle());
        itemViewHolder.content.setText(couponsMessage.getContent());
        // Only message_type 5 gets the notification icon; every other type gets the expiry-warning
        // icon. The same test later picks the price margin.
        itemViewHolder.statusIcon.setImageResource(message_type == 5 ? R.mipmap.ic_coupon_notif : R.mipmap.ic_coupon_expire_warning);
        itemViewHolder.price.setText(listener.formatPrice(couponsMessage.getCoupon_amount()));
        // When the price view has no layout params yet, wrap_content FrameLayout params are
        // created. The cast below requires the price view's params to be FrameLayout params.
        ViewGroup.LayoutParams layoutParams = itemViewHolder.price.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        // Both branches assign the margin, so a recycled row never keeps the margin from an
        // earlier message. Type 5 gets 0, and other types get the dp_5 dimension in pixels.
        if (message_type == 5) {
            lp.bottomMargin = 0;
        } else {
            lp.bottomMargin = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_5);
        }
        itemViewHolder.price.setLayoutParams(lp);
        // The position is stored as a tag and read back when clicked. The listener is replaced on
        // every bind, so a recycled view reports its current row.
        itemViewHolder.checkMyCoupons.setTag(R.id.recycler_view_item_id, position);
        itemViewHolder.checkMyCoupons.setOnClickListener(v -> {
            Object _position = v.getTag(R.id.recycler_view_item_id);
            // An absent or unconvertible tag falls back to -1, which the check below treats as "no
            // row", and the click is ignored.
            int viewPosition = NumberUtil.toInt(_position, -1);
            if (viewPosition > -1) {
                CouponsMessage data = getItem2(viewPosition);
                if (data != null && listener != null) {
                    listener.onCouponClick(data);
                }
            }
        });
    }

    @Override
    protected int getLayoutId(int i) {
        return R.layout.item_coupons_message;
    }

    /**
     * Looks up each child view once per inflated row, so binding never repeats the findViewById
     * calls.
     */
    static class CouponViewHolder extends ItemViewHolder {
        final TextView saleTime;
        final ImageView unreadStatus;
        final TextView title;
        final ImageView statusIcon;
        final TextView content;
        final TextView checkMyCoupons;
        final TextView price;
        final android.widget.FrameLayout statusLayout;

        CouponViewHolder(View itemView) {
            super(itemView);
            this.saleTime = itemView.findViewById(R.id.tv_coupons_time);
            this.unreadStatus = itemView.findViewById(R.id.iv_coupons_unread_status);
            this.title = itemView.findViewById(R.id.tv_coupons_title);
            this.statusIcon = itemView.findViewById(R.id.iv_coupons_status);
            this.statusLayout = itemView.findViewById(R.id.fl_coupons_status);
            this.content = itemView.findViewById(R.id.tv_coupons_content);
            this.checkMyCoupons = itemView.findViewById(R.id.tv_check_my_coupons);
            this.price = itemView.findViewById(R.id.tv_coupons_price);
        }
    }

}
