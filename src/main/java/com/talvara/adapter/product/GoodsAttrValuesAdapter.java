/*
 * Binds one specification value per row into a text view whose state shows the value's status:
 * isChecked equal to 1 marks it selected, and disabled equal to 0 marks it enabled.
 * GoodsAttrAdapter uses it to create the value views it places in a flexbox.
 */
package com.talvara.adapter.product;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;
import com.talvara.adapter.banner.BaseRecyclerAdapter;
import com.talvara.bean.product.GoodsSpecType;

public class GoodsAttrValuesAdapter extends BaseRecyclerAdapter<GoodsSpecType.GoodsSpecBean> {

    public GoodsAttrValuesAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_goods_color;
    }

    @Override
    public BaseViewHolder createHolder(View itemView, int viewType) {
        return new GoodsAttrValuesViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int viewType, int position) {
        GoodsAttrValuesViewHolder attrValuesViewHolder = (GoodsAttrValuesViewHolder) viewHolder;
        GoodsSpecType.GoodsSpecBean attrValue = getItem(position);
        attrValuesViewHolder.tvAttrValueName.setText(attrValue.getValue());
        // A value with isChecked 1 is shown selected and its text view set non-clickable; any
        // other isChecked value leaves it unselected and clickable.
        attrValuesViewHolder.tvAttrValueName.setSelected(attrValue.getIsChecked() == 1);
        attrValuesViewHolder.tvAttrValueName.setClickable(attrValue.getIsChecked() != 1);
        // Only disabled equal to 0 counts as available: such values are enabled with color_333333
        // text, every other value is disabled with color_999999. Example: isChecked 1 and disabled
        // 0 gives a selected, non-clickable, enabled view in color_333333.
        attrValuesViewHolder.tvAttrValueName.setEnabled(attrValue.getDisabled()==0);

        attrValuesViewHolder.tvAttrValueName.setTextColor(ResourceUtil.getColor2(attrValue.getDisabled()==0?R.color.color_333333:R.color.color_999999));
    }


    static class GoodsAttrValuesViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_attr_value_name)
        TextView tvAttrValueName;

        GoodsAttrValuesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
