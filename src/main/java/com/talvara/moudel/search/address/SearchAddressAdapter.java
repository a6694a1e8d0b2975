/*
 * Binds address search results into list rows: each row shows its description with the first
 * highlighted span colored, gets an extra top margin only when it is at layout position zero, and
 * hands its bean back to the owning fragment when tapped. The base adapter calls convert for every
 * row it binds. Resources and the click target all come through the fragment passed to the
 * constructor, so that fragment must be able to supply resources while rows are being bound.
 */
package com.talvara.moudel.search.address;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvara.R;
import com.talvara.bean.search.SearchAddressBean;
import com.talvara.moudel.search.SearchAddressFragment;
import com.talvara.util.HighlightUtil;

public class SearchAddressAdapter extends BaseQuickAdapter<SearchAddressBean, BaseViewHolder> {

    /**
     * Supplies the margin dimension and highlight color, and receives the tapped address.
     */
    private SearchAddressFragment searchActivity;

    public SearchAddressAdapter(SearchAddressFragment searchActivity) {
        super(R.layout.item_search_address);
        this.searchActivity = searchActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAddressBean bean) {
        if (bean != null) {
            TextView tvAddressInfo = helper.getView(R.id.tv_address_info);
            LinearLayout layoutAddress = helper.getView(R.id.ll_address_info);

            // Only the first item gets a top margin
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Params are rebuilt on every bind and the else branch resets the margin, so a
            // recycled holder cannot keep the first row's top margin.
            if (helper.getLayoutPosition() == 0) {
                layoutParams.setMargins(0, searchActivity.getResources().getDimensionPixelOffset(R.dimen.dp_8), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            layoutAddress.setLayoutParams(layoutParams);

            // Only the first highlight range is used: for the description "12 Main Street" with
            // offset 3 and length 4 the section is "Main". The range must lie inside the
            // description or substring throws, and no highlights gives null.
            String lightSection = bean.highlight != null && bean.highlight.size() > 0 ? bean.description.substring(bean.highlight.get(0).offset, bean.highlight.get(0).offset + bean.highlight.get(0).length) : null;
            String allFullSection = bean.description;
            int colorId = searchActivity.getResources().getColor(R.color.color_ff6f04);

            // When the helper returns null, the plain description is shown instead.
            SpannableStringBuilder spannableString = HighlightUtil.highlightKeywords(allFullSection, lightSection, colorId);
            if (spannableString != null) {
                tvAddressInfo.setText(spannableString);
            } else {
                tvAddressInfo.setText(bean.description);
            }

            // The listener is replaced on each bind and captures this row's bean, so a recycled
            // view reports the address it currently shows.
            layoutAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchActivity.returnSelectedAddress(bean);
                }
            });
        }
    }
}
