/*
 * Lists a product's specification types, each row showing the type name, an optional size chart
 * link and the type's values laid out in a flexbox. For each row it builds a
 * GoodsAttrValuesAdapter over the values and uses it to create one child view per value. A value
 * click goes on to the outer OnValueSelectedListener. Because holders are reused, every bind
 * resets the link and clears the flexbox before filling them from the current item.
 */
package com.talvara.adapter.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.logger.Logger;
import com.talvara.R;
import com.talvara.bean.product.GoodsSpecType;
import com.talvara.view.activity.base.BrowserActivity;

import java.util.List;

public class GoodsAttrAdapter extends BaseRecyclerAdapter<GoodsSpecType> {

    /**
     * Passes null to the base constructor; bindItem uses the base class's context field for the
     * link intent and the values adapter.
     */
    protected GoodsAttrAdapter() {
        super(null);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_goods_attr_layout;
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        return new GoodsAttrViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int viewType, int position) {
        GoodsAttrViewHolder goodsTypeViewHolder = (GoodsAttrViewHolder)viewHolder;
        final GoodsSpecType goodsBeanItem = getItem2(position);
        //商品属性名称
        goodsTypeViewHolder.tvAttributeName.setText(""+StringUtil.capitalize(goodsBeanItem.getSpec_name()));
        //尺码表链接
        if (!TextUtil.isNullString(goodsBeanItem.getSize_chart_url())) {
            // The bean is stored as the view's tag so the click handler reads the item bound to
            // the view at click time.
            goodsTypeViewHolder.tv_attribute_chartset.setTag(goodsBeanItem);
            goodsTypeViewHolder.tv_attribute_chartset.setText(goodsBeanItem.getSize_chart_title());
            goodsTypeViewHolder.tv_attribute_chartset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            goodsTypeViewHolder.tv_attribute_chartset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure to open the page, such as no matching activity, is caught and
                    // printed instead of crashing.
                    try {
                        GoodsSpecType goodsSpecType = (GoodsSpecType) v.getTag();
                        // The browser screen receives the chart URL and a fixed description title
                        // under the WEB_VIEW_URL and WEB_VIEW_TITLE keys.
                        Intent mIntent = new Intent(context, BrowserActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("WEB_VIEW_URL", goodsSpecType.getSize_chart_url());
                        mBundle.putString("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.title_description));
                        mIntent.putExtras(mBundle);
                        context.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Without a URL the link text is blanked and its tag and listener removed, so a reused
            // holder never keeps the previous item's link.
            goodsTypeViewHolder.tv_attribute_chartset.setTag(null);
            goodsTypeViewHolder.tv_attribute_chartset.setText("");
            goodsTypeViewHolder.tv_attribute_chartset.setOnClickListener(null);
        }

        //属性值
        List<GoodsSpecType.GoodsSpecBean> goodsSpecBeans = goodsBeanItem.getBrothers();
        // With null or no values, the flexbox is left empty.
        goodsTypeViewHolder.fblAttributeValues.removeAllViews();
        if (null != goodsSpecBeans && goodsSpecBeans.size() > 0) {
            // A new values adapter is made on every bind; it is not attached to a RecyclerView and
            // serves here to create this row's value views and hold their click listener.
            final GoodsAttrValuesAdapter goodsAttrValuesAdapter = new GoodsAttrValuesAdapter(context);
            goodsAttrValuesAdapter.setItems(goodsSpecBeans);
            goodsAttrValuesAdapter.setOnItemClickListener(new com.talvara.adapter.banner.BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    // The value is looked up in the values adapter by the clicked position; the
                    // outer listener is called, and the values adapter notified, only when both
                    // the listener and the bean are non-null.
                    GoodsSpecType.GoodsSpecBean attributeBean = goodsAttrValuesAdapter.getItem(position);
                    Logger.debug("LockValuesAdapter>>>>>>>>>>position:" + position +",attributeBean:"+goodsBeanItem.getSpec_name());
                    if (null != attributeListener && null != attributeBean) {
                        attributeListener.onValueSelected(attributeBean);
                        goodsAttrValuesAdapter.notifyDataSetChanged();
                    }
                }
            });

            int length =goodsSpecBeans.size();
            goodsTypeViewHolder.fblAttributeValues.removeAllViews();
            for (int i = 0; i < length; i++) {
                // Each value view is made by getView with no recycled view and no parent, then
                // added to the flexbox in list order.
                goodsTypeViewHolder.fblAttributeValues.addView(goodsAttrValuesAdapter.getView(i, null, null));
            }
        }
    }

    static class GoodsAttrViewHolder extends ItemViewHolder {
        @BindView(R.id.tv_attribute_name)
        TextView tvAttributeName;
        @BindView(R.id.fbl_attribute_values)
        FlexboxLayout fblAttributeValues;

        @BindView(R.id.tv_attribute_chartset)
        TextView tv_attribute_chartset;

        GoodsAttrViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Optional; with it unset, value clicks are logged and otherwise ignored.
     */
    private OnValueSelectedListener attributeListener;

    public void setOnValueSelectedListener(OnValueSelectedListener listener) {
        this.attributeListener = listener;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(GoodsSpecType.GoodsSpecBean value);
    }



}
