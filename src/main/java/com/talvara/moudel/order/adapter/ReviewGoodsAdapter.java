/*
 * Lists an order's goods for review through BaseQuickAdapter, one review_goods row per item. Each
 * row shows the thumbnail, name and attributes, plus a review button whose style and label depend
 * on whether the item was already reviewed. Clicks go to the GoodsReviewFragment passed in, which
 * opens either the review page or the product detail.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.user.OrderBeanNew;
import com.talvara.moudel.order.GoodsReviewFragment;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class ReviewGoodsAdapter extends BaseQuickAdapter<OrderBeanNew.GoodsListBean, BaseViewHolder> {

    private Context context;
    private GoodsReviewFragment listener;

    public ReviewGoodsAdapter(List<OrderBeanNew.GoodsListBean> data, GoodsReviewFragment fragment) {
        super(R.layout.review_goods, data);
        listener = fragment;
        // The context is read once from the fragment here, and is used later only to load the
        // button labels.
        this.context = listener.getContext();

    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrderBeanNew.GoodsListBean item) {
        try {
            final RatioImageView iv_goods = (RatioImageView) helper.getView(R.id.iv_goods);
            TextView tv_review = (TextView) helper.getView(R.id.tv_review);
            // The view with id view is hidden on every row, even when the item is null.
            helper.getView(R.id.view).setVisibility(View.GONE);
            if (item != null) {
                iv_goods.loadImage(item.goods_thumb, ImageView.ScaleType.CENTER_INSIDE);
                helper.setText(R.id.tv_name, item.getGoodsName());
                helper.setText(R.id.tv_attr, item.getAttr());
                // An is_review of "1" shows the check-my-review style; any other value, null
                // included, shows the write-review button.
                if ("1".equals(item.is_review)) {
                    tv_review.setBackgroundResource(R.drawable.corners_cancel_button_shape);
                    tv_review.setText(context.getString(R.string.text_check_my_review));
                } else {
                    tv_review.setBackgroundResource(R.drawable.btn_yellow_selector);
                    tv_review.setText(context.getString(R.string.text_write_review));
                }
                tv_review.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the fragment gets the row's
                        // current position rather than the one it had at bind.
                        listener.openReviewPage(item, helper.getLayoutPosition());
                    }
                });
                helper.getView(R.id.rl_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.openProductDetail(item);
                    }
                });
            }
        } catch (Exception e) {
            // A failure while binding is printed and dropped, so the row stays partly bound and
            // the list keeps going.
            e.printStackTrace();
        }
    }
}
