/*
 * Recycler adapter for a popup list of strings in which one index is marked as selected. Each row
 * shows its text, a check icon on the selected row, and a divider above every row except the
 * first. layoutType picks the row height.
 */
package com.talvara.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvatec.library.adapter.BaseRecyclerAdapter;
import com.talvara.R;

public class SelectPopAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Index of the marked row; 0 by default, so the first row starts out selected.
     */
    private int selectedIndex = 0;
    /**
     * 1 gives rows the dp_44 height; any other value gives dp_40.
     */
    private int layoutType = 0;

    public SelectPopAdapter(@NonNull Context context) {
        super(context);
    }

    public SelectPopAdapter(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
    }

    /**
     * Rebinds every row, so the old and new selected rows both update.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected ItemViewHolder createHolder(View itemView, int viewType) {
        // Returns the ButterKnife-bound holder that bindItem casts back to.
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, int viewType, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvTitle.setText(getItem2(position));
        // The selected row also turns on the title's selected state, which a state-list style can
        // use.
        viewHolder.tvTitle.setSelected(selectedIndex == position);
        viewHolder.ivSelected.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        ((LinearLayout.LayoutParams) viewHolder.viewDivider.getLayoutParams()).setMargins(context.getResources().getDimensionPixelSize(R.dimen.dp_14), 0, 0, 0);
        // The first row hides its divider so no line sits at the top of the list.
        if (position == 0) {
            viewHolder.viewDivider.setVisibility(View.GONE);
        } else {
            viewHolder.viewDivider.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.linearLayout.getLayoutParams();
        // Height is changed on the existing layout params and set on every bind, since recycled
        // rows keep their last height.
        if (this.layoutType == 1) {
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
        } else {
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.dp_40);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_select_pop;
    }

    static class ViewHolder extends ItemViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.view_divider)
        View viewDivider;
        @BindView(R.id.ll_select_item)
        LinearLayout linearLayout;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
