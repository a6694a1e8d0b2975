/*
 * Spaces the cells of a staggered grid on every item, whatever its view type. getItemOffsets
 * delegates to computeOffsets. That method reads the child's span index from its
 * StaggeredGridLayoutManager layout params and writes the offsets straight into the rect.
 */
package com.talvara.moudel.categroy.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvara.R;

public class StaggeredSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public StaggeredSpacingItemDecoration(int margin) {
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
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        adapter.getItemViewType(position);
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. Other managers'
        // params throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        int spanSize = layoutParams.getSpanIndex();
        // Rect.set takes left, top, right, bottom. With margin 20, span 0 gets left 0, top 20,
        // right 10, and any other span gets left 10, top 20, right 0. Two columns therefore sit 20
        // apart, with no space at the outer edges.
        if (spanSize == 0)
            outRect.set(0, margin, margin / 2, 0);
        else
            outRect.set(margin / 2, margin, 0, 0);

    }
}
