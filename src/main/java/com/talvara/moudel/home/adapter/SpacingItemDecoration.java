/*
 * Computes item offsets for a staggered-grid RecyclerView that uses a BaseQuickAdapter. Items in
 * the first span get a left and bottom gap, and items in other spans also get a right gap.
 * getItemOffsets reloads bottomOffset from the view's resources and then calls applyOffsets. The
 * alternateSpacing flag decides whether offsets go only to certain view types or to every item.
 */
package com.talvara.moudel.home.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * Defaults to true for the no-argument constructor. Passing false gives every item offsets,
     * whatever its view type.
     */
    private boolean alternateSpacing = true;
    public SpacingItemDecoration() {
    }

    public SpacingItemDecoration(boolean spacing) {
        this.alternateSpacing = spacing;
    }


    /**
     * Resolved once per instance from the app-wide resources. It is used for the left inset, and
     * also for the right inset outside span 0.
     */
    private int sideOffset = ResourceUtil.getResources2().getDimensionPixelOffset(R.dimen.dp_8);
    int bottomOffset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Stored in a field rather than passed along, so calling applyOffsets directly reuses
        // whatever value the last getItemOffsets call left. That value is 0 if getItemOffsets has
        // never run.
        bottomOffset = view.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        applyOffsets(outRect, view,parent,state);

    }

    public void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both casts assume a BaseQuickAdapter and a StaggeredGridLayoutManager. Any other adapter
        // or layout manager throws ClassCastException.
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemViewType = adapter.getItemViewType(childAdapterPosition);
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = params.getSpanIndex();
        if (alternateSpacing) {
            // only item types 17 and 1 get spacing
            if (itemViewType == 17 || itemViewType == 1) {
                // Example with both offsets at 8dp: a span-0 item gets (8, 0, 0, 8), and a span-1
                // item gets (8, 0, 8, 8).
                if (spanIndex == 0) {
                    outRect.set(sideOffset, 0, 0, bottomOffset);
                } else {
                    outRect.set(sideOffset, 0, sideOffset, bottomOffset);
                }
            }
        } else {
            if (spanIndex == 0) {
                outRect.set(sideOffset, 0, 0, bottomOffset);
            } else {
                outRect.set(sideOffset, 0, sideOffset, bottomOffset);
            }
        }
    }

}
