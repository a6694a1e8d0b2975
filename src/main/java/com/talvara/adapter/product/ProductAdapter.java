package com.talvara.adapter.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvara.R;
import com.talvara.bean.product.ProductBean;
import com.talvara.bean.product.StoreBean;
import com.talvara.callback.PriceFormatter;
import com.talvara.config.image.ImageLoader2;
import com.talvara.view.activity.product.StoreDetailActivity;

/**
 * Store page grid: once setStoreInfo has been called, position 0 is a full-span store header
 * (background, logo and name) and the products follow it; before that every position is a
 * product. Product rows use ProductListAdapter's layout and binding.
 */
public class ProductAdapter extends ProductListAdapter {
    /**
     * Not a product specType, so the header keeps its own layout.
     */
    private static final int TYPE_HEADER = -1;

    private StoreBean storeInfo;

    public ProductAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Must be set before the first product binds.
     */
    public void setPriceFormatter(PriceFormatter priceFormatter) {
        setItemListener(priceFormatter);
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
        return getItem2(position);
    }

    /**
     * Adapter positions count the header, so the product rows that ProductListAdapter binds are
     * read one place further down.
     */
    @Override
    public ProductBean getItem2(int position) {
        return super.getItem2(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : super.getItemViewType(position);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        if (viewType == TYPE_HEADER) {
            bindHeader(holder, viewType);
        } else {
            super.bindItem(holder, viewType, position);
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

    @Override
    public int getLayoutId(int viewType) {
        return viewType == TYPE_HEADER ? R.layout.item_store_header : super.getLayoutId(viewType);
    }
}
