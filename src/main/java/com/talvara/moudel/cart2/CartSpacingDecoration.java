/*
 * Adds spacing around the two-column "liked goods" cells (item type 6) in a grid-based cart list;
 * every other type gets no offset. getItemOffsets reads a fixed edge dimension and then calls
 * applyGridSpacing, which looks up the item's type and span index through the parent's adapter and
 * layout params. It requires a GridLayoutManager and a BaseQuickAdapter.
 */
package com.talvara.moudel.cart2;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.R;
import com.talvara.util.ViewRectUtil;

public class CartSpacingDecoration extends RecyclerView.ItemDecoration {

    private int itemSpacing;
    int edgeSpacing;

    public CartSpacingDecoration(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int vDivideSpacingPx = itemSpacing;
        edgeSpacing = view.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        applyGridSpacing(outRect, view, parent, state);
    }


    public void applyGridSpacing(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount, spanIndex, itemViewType, itemPosition;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        itemPosition = parent.getChildAdapterPosition(view);
        itemViewType = adapter.getItemViewType(itemPosition);
        final CartItem CartItemData = (CartItem) adapter.getItem(itemPosition);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        //已经使用的个数  如果是两列 就能返回 0/1
        spanIndex = lp.getSpanIndex();
        //分割线间距
        switch (itemViewType) {
            // The two columns mirror each other: column 0 passes (s, s, s/2, 0) and the other
            // column passes (s/2, s, s, 0). With s = 16 that gives 8 on each side, and because of
            // integer division, s = 15 gives 7.
            case 6:
                if (spanIndex == 0) {
                    ViewRectUtil.setRect(parent, outRect, itemSpacing, itemSpacing, itemSpacing / 2, 0);
                } else {
                    ViewRectUtil.setRect(parent, outRect, itemSpacing / 2, itemSpacing, itemSpacing, 0);
                }
                break;
            default:
                break;
        }
    }

}
