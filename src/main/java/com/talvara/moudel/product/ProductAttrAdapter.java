/*
 * Renders each product specification as a row: a capitalized name, an optional size-chart link,
 * and a wrap-around set of value chips, one per entry in the spec's brothers list. Tapping the
 * link opens BrowserActivity on the spec's size_chart_url. Tapping an unchecked, enabled chip
 * passes its bean to the SpecClickListener set through setOnBrotherClickListener; the adapter
 * itself changes no selection. Below the chips, the attr_desc of the first checked value is shown,
 * or the line is hidden, through the attrDescView field that convert and updateSelectedBrotherDesc
 * share.
 */
package com.talvara.moudel.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.product.ProductDetailBean;
import com.talvara.view.activity.base.BrowserActivity;

import java.util.List;

public class ProductAttrAdapter extends BaseQuickAdapter<ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean, BaseViewHolder> {

    /**
     * Stays null until setOnBrotherClickListener is called, and chip taps are dropped while it is
     * null.
     */
    private SpecClickListener listener;
    private Context context;
    /**
     * Reassigned on every convert call to the row being bound, and updateSelectedBrotherDesc
     * writes into whatever it points at, so that method must only run after this assignment in the
     * same call.
     */
    private TextView attrDescView;
    public ProductAttrAdapter(Context context) {
        super(R.layout.item_goods_attr_layout);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean item) {
        final TextView sizeChartDetailView = helper.getView(R.id.tv_attribute_chartset);
        FlexboxLayout flexboxLayout = helper.getView(R.id.fbl_attribute_values);
        attrDescView = helper.getView(R.id.tv_size_width_height);
        String attr_name = StringUtil.capitalize(item.spec_name);
        helper.setText(R.id.tv_attribute_name, attr_name);
        if (!TextUtil.isNullString(item.size_chart_url)) {
            sizeChartDetailView.setVisibility(View.VISIBLE);
            // The click handler reads the spec back from this tag, so the URL opened comes from
            // the latest binding of this recycled view.
            sizeChartDetailView.setTag(item);
            sizeChartDetailView.setText(item.size_chart_title);
            sizeChartDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Any failure while building or starting the intent is printed, and the tap
                    // does nothing.
                    try {
                        ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean myObject = (ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean) view.getTag();
                        Intent intent = new Intent(context, BrowserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_VIEW_URL",myObject.size_chart_url);
                        bundle.putString("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.title_description));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            sizeChartDetailView.setVisibility(View.GONE);
        }
        List<ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean> brothers = item.brothers;
        if (brothers != null && brothers.size() > 0) {
            // Row views are recycled, so chips left from an earlier binding are cleared before the
            // new ones are added.
            flexboxLayout.removeAllViews();
            for (int k = 0; k < brothers.size(); ++k) {
                View view = View.inflate(context, R.layout.item_goods_color, null);
                final TextView textView = (TextView) view.findViewById(R.id.tv_attr_value_name);
                bindBrotherView(textView, brothers.get(k));
                textView.setTag(brothers.get(k));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean bean = (ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean) textView.getTag();
                        if (ProductAttrAdapter.this.listener != null && bean != null) {
                            ProductAttrAdapter.this.listener.onBrotherClick(bean);
                        }
                    }
                });
                // setOnClickListener makes a view clickable again and undoes the setClickable call
                // in bindBrotherView, so this repeat is what keeps a checked chip from firing the
                // listener.
                textView.setClickable(!(brothers.get(k).checked == 1));
                flexboxLayout.addView(view);
            }
            updateSelectedBrotherDesc(brothers);
        } else {
            // With no values, both the chips and the description line are cleared, so nothing from
            // a recycled row remains.
            flexboxLayout.removeAllViews();
            attrDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the first non-null entry with checked == 1. For [S unchecked, M checked with attr_desc
     * "W 40", L checked] the line shows "W 40". It is hidden if no entry is checked or the chosen
     * attr_desc fails isNotNullOrNull.
     */
    private void updateSelectedBrotherDesc(List<ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean> brothers) {
        ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean brothersBean = null;
        for (int i=0;i<brothers.size();i++){
            ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean candidate = brothers.get(i);
            if (null !=candidate && candidate.checked==1) {
                brothersBean = candidate;
                break;
            }
        }
        if (null ==brothersBean || !com.fenvatec.library.util.StringUtil.isNotNullOrNull(brothersBean.attr_desc)){
            attrDescView.setVisibility(View.GONE);
            return;
        }
        attrDescView.setVisibility(View.VISIBLE);
        attrDescView.setText(brothersBean.attr_desc);
    }

    /**
     * checked == 1 marks the chip selected. Only disabled == 0 keeps the chip enabled with black
     * text; any other value disables it, grays the text, and stops its clicks from reaching the
     * listener.
     */
    private void bindBrotherView(final TextView textView, ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean bean) {
        textView.setText(bean.value);
        textView.setSelected(bean.checked == 1);
        textView.setClickable(!(bean.checked == 1));
        textView.setEnabled(bean.disabled == 0);
        textView.setTextColor(ResourceUtil.getColor2(bean.disabled == 0 ? R.color.color_000000 : R.color.color_999999));
    }

    public void setOnBrotherClickListener(SpecClickListener listener) {
        this.listener = listener;
    }

    public interface SpecClickListener {
        void onBrotherClick(ProductDetailBean.ProductGoodsInfoBean.GoodsSpecsBean.BrothersBean bean);
    }
}
