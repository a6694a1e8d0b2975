/*
 * Drives an order review list from a flat list of MultiTypeItem rows: type 0 is a purchased goods
 * line, 1 an editable order rating form, 2 a finished order rating and 3 a divider. The
 * constructor maps each type to a layout, convert dispatches on getItemType, and each bind method
 * casts the row's data to the bean its type implies. Button clicks go back to the
 * OrderReviewFragment given at construction, whose openReviewPage and submitReview do the work.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.bean.user.OrderReviewBean;
import com.talvara.moudel.order.OrderReviewFragment;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class ReviewAdapter extends BaseMultiItemQuickAdapter<MultiTypeItem, BaseViewHolder> {
    /**
     * Receives review clicks; it is also the source of context for the button strings.
     */
    private OrderReviewFragment listener;
    private Context context;

    /**
     * reviewFragment must already have a context here, because it is read once and then used on
     * every goods row to load the button text.
     */
    public ReviewAdapter(List<MultiTypeItem> data, OrderReviewFragment reviewFragment) {
        super(data);
        addItemType(0, R.layout.review_goods);
        addItemType(1, R.layout.review_order_review);
        // Types 1 and 2 share one layout and differ only in what the bind methods switch on or
        // off, so each of those methods sets the submit button visibility and rating editability
        // on every bind.
        addItemType(2, R.layout.review_order_review);
        // Type 3 has no case in convert, so the divider is inflated and left unbound.
        addItemType(3, R.layout.view_divider_8dp);
        this.listener = reviewFragment;
        context = reviewFragment.getContext();
    }

    @Override
    protected void convert(BaseViewHolder holder, final MultiTypeItem mulItem) {
        // An exception in any bind method is printed and swallowed, so that row stays partly bound
        // and the list keeps drawing.
        try {
            switch (mulItem.getItemType()){
                case 0:
                    bindGoods(holder, mulItem);
                    break;
                case 1:
                    bindReviewForm(holder, mulItem);
                    break;
                case 2:
                    bindReviewDone(holder, mulItem);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindGoods(final BaseViewHolder holder, final MultiTypeItem mulItem) {
        try {
            // Type 0 rows must carry an OrderBeanNew.GoodsListBean; any other payload throws
            // ClassCastException, which the catch below prints.
            final OrderBeanNew.GoodsListBean goodsBean = (OrderBeanNew.GoodsListBean) mulItem.data;
            RatioImageView riv = (RatioImageView) holder.getView(R.id.iv_goods);
            final TextView reviewBtn = (TextView) holder.getView(R.id.tv_review);
            View view = holder.getView(R.id.view);
            // The separator view is hidden only for the row at layout position 1 and shown
            // everywhere else; both branches set it so a recycled view does not carry over the
            // other state.
            if (holder.getLayoutPosition() == 1) {
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }
            // With null data the image, texts and click listener keep whatever the recycled view
            // last showed.
            if (goodsBean != null) {
                riv.loadImage(goodsBean.goods_thumb, ImageView.ScaleType.CENTER_INSIDE);
                holder.setText(R.id.tv_name, goodsBean.getGoodsName());
                holder.setText(R.id.tv_attr, goodsBean.getAttr());
                // An is_review of "1" gives the grey check-my-review button; any other value, null
                // included, gives the yellow write-review button.
                if ("1".equals(goodsBean.is_review)) {
                    reviewBtn.setBackgroundResource(R.drawable.corners_cancel_button_shape);
                    reviewBtn.setText(context.getString(R.string.text_check_my_review));
                }else{
                    reviewBtn.setBackgroundResource(R.drawable.btn_yellow_selector);
                    reviewBtn.setText(context.getString(R.string.text_write_review));
                }
                reviewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, so it
                        // follows any shift in the list since binding.
                        listener.openReviewPage(goodsBean, holder.getLayoutPosition());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the editable form: the pending status icon and text, a visible submit button, and four
     * rating bars the user can change.
     */
    private void bindReviewForm(BaseViewHolder holder, MultiTypeItem mulItem) {
        final OrderReviewBean review = (OrderReviewBean) mulItem.data;
        holder.setImageResource(R.id.iv_order_review_status, R.mipmap.order_review);
        holder.setText(R.id.tv_order_review_status, R.string.order_review);
        TextView submitBtn = (TextView) holder.getView(R.id.tv_submit);
        submitBtn.setVisibility(View.VISIBLE);
        final RatingBar shippingScore = (RatingBar) holder.getView(R.id.rb_shipping_score);
        // Each bind resets all four bars to editable and 5, so ratings the user changed but did
        // not submit are lost whenever the row is bound again.
        shippingScore.setIsIndicator(false);
        shippingScore.setRating(5);
        final RatingBar goodsScore = (RatingBar) holder.getView(R.id.rb_goods_score);
        goodsScore.setIsIndicator(false);
        goodsScore.setRating(5);
        final RatingBar payScore = (RatingBar) holder.getView(R.id.rb_pay_score);
        payScore.setIsIndicator(false);
        payScore.setRating(5);
        final RatingBar customerScore = (RatingBar) holder.getView(R.id.rb_customer_score);
        customerScore.setIsIndicator(false);
        customerScore.setRating(5);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null review makes the click do nothing; otherwise the four current float
                // ratings go to the fragment in shipping, goods, pay, customer order.
                if (review != null) {
                    listener.submitReview(review, shippingScore.getRating(), goodsScore.getRating(), payScore.getRating(), customerScore.getRating());
                }
            }
        });
    }

    /**
     * Binds the finished state: complete icon and text, hidden submit button, and read-only bars
     * showing the saved scores.
     */
    private void bindReviewDone(BaseViewHolder holder, MultiTypeItem mulItem) {
        final OrderReviewBean review = (OrderReviewBean) mulItem.data;
        holder.setImageResource(R.id.iv_order_review_status, R.mipmap.order_review_complete);
        holder.setText(R.id.tv_order_review_status, R.string.order_review_complete);
        View submitBtn = holder.getView(R.id.tv_submit);
        submitBtn.setVisibility(View.GONE);
        RatingBar shippingScore = (RatingBar) holder.getView(R.id.rb_shipping_score);
        // Indicator mode stops the user from changing the bar.
        shippingScore.setIsIndicator(true);
        RatingBar goodsScore = (RatingBar) holder.getView(R.id.rb_goods_score);
        goodsScore.setIsIndicator(true);
        RatingBar payScore = (RatingBar) holder.getView(R.id.rb_pay_score);
        payScore.setIsIndicator(true);
        RatingBar customerScore = (RatingBar) holder.getView(R.id.rb_customer_score);
        customerScore.setIsIndicator(true);
        // Without a review or its order_review the bars keep the rating of the recycled view, for
        // example 5 left by an earlier form bind.
        if (review != null && review.order_review != null) {
            shippingScore.setRating(review.order_review.transport_rate);
            goodsScore.setRating(review.order_review.goods_rate);
            payScore.setRating(review.order_review.pay_rate);
            customerScore.setRating(review.order_review.service_rate);
        }
    }
}
