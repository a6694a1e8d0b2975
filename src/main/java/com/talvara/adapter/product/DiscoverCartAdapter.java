/*
 * Shows cart banner images in a multi-type list with only item type 0 registered, mapped to the
 * item_discover_cart layout, and forwards any image tap to one listener without saying which item
 * was tapped.
 */
package com.talvara.adapter.product;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.cart.BannerCartBean;
import com.talvara.view.widget.RatioImageView;

import java.util.List;

public class DiscoverCartAdapter extends BaseMultiItemQuickAdapter<BannerCartBean, BaseViewHolder> {
    private OnBannerClickListener itemClickListener;

    public void setItemClickListener(OnBannerClickListener listener) {
        itemClickListener = listener;
    }

    public DiscoverCartAdapter(List<BannerCartBean> data) {
        super(data);
        this.addItemType(0, R.layout.item_discover_cart);
    }


    @Override
    protected void convert(BaseViewHolder helper, BannerCartBean item) {
        RatioImageView imageView = (RatioImageView) helper.getView(R.id.rimg_cart);
        // Each bind sets the image URL and a fresh click listener on the reused view.
        imageView.setUrl(item.getGoods_thumb());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after binding still takes
                // effect; with none set, taps do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onBannerClick();
                }
            }
        });

    }
    public interface OnBannerClickListener {
        void onBannerClick();
    }

}
