// Stand-in for PinnedSectionItemDecoration's FullSpanUtil (com.oushangfeng.pinnedsectionitemdecoration.utils),
// which no registry serves here: makes the rows of the pinned header type span the whole width in grid
// and staggered layouts.
package com.oushangfeng.pinnedsectionitemdecoration.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class FullSpanUtil {

    /**
     * For a GridLayoutManager: header rows take all spans, other rows keep the span size they had.
     * Call from the adapter's onAttachedToRecyclerView.
     */
    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter,
                                                final int pinnedHeaderType) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup previous = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == pinnedHeaderType) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return previous != null ? previous.getSpanSize(position) : 1;
                }
            });
        }
    }

    /**
     * For a StaggeredGridLayoutManager: a header row is laid out full span. Call from the adapter's
     * onViewAttachedToWindow.
     */
    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter,
                                              int pinnedHeaderType) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int position = holder.getLayoutPosition();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && position != RecyclerView.NO_POSITION
                && adapter.getItemViewType(position) == pinnedHeaderType) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }
}
