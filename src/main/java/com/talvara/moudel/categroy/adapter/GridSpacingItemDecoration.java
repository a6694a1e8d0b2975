/*
 * Adds spacing around goods cells in a grid. getItemOffsets hands each child to computeOffsets.
 * That method takes the view type from the BaseQuickAdapter and the span index from the child's
 * GridLayoutManager layout params. It then has ViewRectUtil fill the offsets, one set of values
 * for span 0 and another for every other span.
 */
package com.talvara.moudel.categroy.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.R;
import com.talvara.util.ViewRectUtil;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public GridSpacingItemDecoration(int margin) {
        this.margin = margin;
    }
    int offset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        offset = view.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        computeOffsets(outRect, view, parent, state);
    }

    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = null;
        // Both the adapter and the layout params are cast without checks. The RecyclerView must
        // use a BaseQuickAdapter and a GridLayoutManager, or these casts throw ClassCastException.
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        int itemViewType = adapter.getItemViewType(position);
        layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        ((GridLayoutManager) layoutManager).getSpanCount();
        // Despite its name, this holds the column index of the child, not how many spans it
        // covers.
        int spanSize = layoutParams.getSpanIndex();
        // only goods items (type 1) get spacing
        if (itemViewType == 1) {
            // With margin 20, span 0 passes 20, 20, 10, 0 and any other span passes 10, 20, 20, 0,
            // in the order ViewRectUtil.setRect takes them. Other view types leave outRect as
            // RecyclerView handed it in, which is zeroed before the call.
            if (spanSize == 0)
                ViewRectUtil.setRect(parent, outRect, margin, margin, margin / 2, 0);
            else
                ViewRectUtil.setRect(parent, outRect,  margin / 2, margin ,margin, 0);
        }
    }
}
