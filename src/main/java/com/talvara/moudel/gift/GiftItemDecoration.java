/*
 * Spaces the cells of a horizontal list so that the outer edges get a full spacing and each gap
 * between neighbours gets two halves adding up to the same amount. In right-to-left layouts the
 * left and right offsets are swapped, because the first item then sits at the right edge.
 */
package com.talvara.moudel.gift;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvara.util.AppUtil;

public class GiftItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GiftItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            // Can be -1 while an item is being removed; that value falls through to the
            // middle-item branch unless the list is empty.
            int position = parent.getChildAdapterPosition(view); // item position
            int itemCount = parent.getAdapter().getItemCount();

            //支持阿拉伯语系
            if (AppUtil.isRtlLayout()) {
                applyReversedOffsets(outRect, position, itemCount);
            } else {
                applyLinearOffsets(outRect, position, itemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLinearOffsets(Rect outRect, int position, int itemCount) {
        // Example with spacing 16: first (16,0,8,0), middle (8,0,8,0), last (8,0,16,0), so every
        // gap is 8+8=16. With one item the position-0 branch wins. An odd spacing such as 9 gives
        // halves of 4.
        if (position == 0) {
            outRect.set(spacing, 0, spacing / 2, 0);
        } else if (position == itemCount - 1) {
            outRect.set(spacing / 2, 0, spacing, 0);
        } else {
            outRect.set(spacing / 2, 0, spacing / 2, 0);
        }
    }

    private void applyReversedOffsets(Rect outRect, int position, int itemCount) {
        // Mirror of applyLinearOffsets: the first item's full spacing goes on its right side,
        // which is the outer edge in a right-to-left layout.
        if (position == 0) {
            outRect.set(spacing / 2, 0, spacing, 0);
        } else if (position == itemCount - 1) {
            outRect.set(spacing, 0, spacing / 2, 0);
        } else {
            outRect.set(spacing / 2, 0, spacing / 2, 0);
        }
    }
}
