/*
 * Adds gaps around RecyclerView items. Header items (view type 273) get only a top gap, except the
 * item at position 0, which gets none. Other items must use StaggeredGridLayoutManager parameters
 * and get a top gap plus half the spacing toward the neighbouring column. Any exception, such as a
 * different layout manager, is printed and leaves outRect as it was.
 */
package com.talvara.view.fragment.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	
	private int spacing;
	
	public SpacingItemDecoration(int spacing) {
		this.spacing = spacing;
		
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spanCount = spacing;
		try {
			RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
			RecyclerView.Adapter adapter = parent.getAdapter();
			int itemPosition = parent.getChildAdapterPosition(view);
			int type = adapter.getItemViewType(itemPosition);
			if (type == 273) {//header view type
				if (itemPosition == 0) {
					outRect.set(0, 0, 0, 0);
				} else {
					outRect.set(0, spacing, 0, 0);
				}
			} else {
				StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
				spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
				// Span 0 gets the half gap on its right and every other span on its left. With
				// spacing 20 that gives (0,20,10,0) and (10,20,0,0), so two columns end up 20
				// apart.
				if (layoutParams.getSpanIndex() == 0) {
					outRect.set(0, spacing, spacing / 2, 0);
				} else {
					outRect.set(spacing / 2, spacing, 0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
