/*
 * Renders each goods entry of a payment order detail as a thumbnail with an "x<count>" quantity
 * label. The base adapter inflates one layout for every type, createHolder wraps it in a
 * GoodsViewHolder that looks up its three child views once, and bindItem fills them for each
 * position and then resizes the item container.
 */
package com.talvara.moudel.order.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.talvara.R;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.config.image.ImageLoadCallback;
import com.talvara.config.image.ImageLoader2;

/**
 * des : 商品列表适配器
 */

public class GoodsAdapter extends BaseRecyclerAdapter<PayOrderDetailNewBean.GoodListBean> {


    /**
     * The context handed to the base class is what bindItem later reads as the inherited context
     * field to resolve image, quantity and margin dimensions.
     */
    public GoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder createHolder(View view, int viewType) {
        // Every view type gets this same holder, so the cast to GoodsViewHolder in bindItem cannot
        // fail for holders made here.
        return new GoodsViewHolder(view);
    }


    @Override
    protected void bindItem(ItemViewHolder holder, int type, int position) {
        GoodsViewHolder gHolder= (GoodsViewHolder) holder;
        PayOrderDetailNewBean.GoodListBean item = getItem2(position);
        ImageLoader2.load((ImageView) gHolder.image, item.goods_thumb, (ImageLoadCallback) null);
        // A goods_number of 3 is shown as "x3".
        gHolder.num.setText("x" + item.goods_number);
        // A new 70 by 93 LayoutParams, built from dimension resources, replaces the container's
        // params on every bind, so a recycled view never keeps the margins of the position it
        // showed before.
        RelativeLayout.LayoutParams paramsandroid = new   RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.dp_70),context.getResources().getDimensionPixelOffset(R.dimen.dp_93));
        // Only the first item gets a left margin of dp_16; all items share top and bottom dp_16
        // and a right dp_8, so neighbouring items are spaced by that right margin alone.
        if (position == 0){
            paramsandroid.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.dp_16),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_16),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_16));
        }else {
            paramsandroid.setMargins(0,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_16),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_16));

        }
        gHolder.multiLayout.setLayoutParams(paramsandroid);
    }

    @Override
    protected int getLayoutId(int type) {
        // The type argument is ignored; every item uses this layout.
        return R.layout.product_type_multi_item;
    }

    /**
     * Caches the image, quantity text and sizing container so bindItem does not search the view
     * tree on each bind.
     */
    class GoodsViewHolder extends BaseRecyclerAdapter.ItemViewHolder{
        AppCompatImageView image;
        AppCompatTextView num;
        RelativeLayout multiLayout;


        public GoodsViewHolder(View view) {
            super(view);

            image = (AppCompatImageView) view.findViewById(R.id.iv_image);
            num = (AppCompatTextView) view.findViewById(R.id.tv_num);
            multiLayout = (RelativeLayout) view.findViewById(R.id.rl_multi);
        }
    }
}
