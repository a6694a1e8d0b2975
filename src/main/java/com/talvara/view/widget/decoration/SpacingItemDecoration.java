package com.talvara.view.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvara.R;

/**
 * Spaces the items of a horizontal list by dp_8: every item gets the gap on its left and the last
 * one also on its right, so both ends and each gap between neighbours measure dp_8.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = view.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == parent.getAdapter().getItemCount() - 1;
        outRect.set(spacing, 0, last ? spacing : 0, 0);
    }
}
