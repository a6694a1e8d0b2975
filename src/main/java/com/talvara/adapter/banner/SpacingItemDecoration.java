/*
 * Computes per-item offsets for a RecyclerView so that gaps between neighbours add up to one full
 * offset while the outer edges get -spacing, a negative inset that pulls items outward.
 * getItemOffsets first picks a path by the excludedPositions flags and by includeEdge. In the
 * edge-aware path it branches on the layout manager. Linear lists are settled by first, second and
 * last position and then return. Vertical grid and staggered layouts use the span index and a row
 * number derived from the position. Other layout managers raise an exception. The first
 * headerCount items of the vertical grid path are made full span instead of getting offsets.
 */
package com.talvara.adapter.banner;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatec.library.view.widget.SmartRecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration{
    private Rect offsets;
    private int spacing = 0;
    private boolean includeEdge = false;
    private boolean includeTop = false;
    private boolean includeBottom = false;
    /**
     * Position-indexed flags: where the flag is true, that item gets -spacing on every side, and
     * where it is false it gets half offsets; positions at or beyond the array length fall through
     * to the normal edge rules.
     */
    private boolean[] excludedPositions = null;
    /**
     * 列表Item方向，取值为OrientationHelper.HORIZONTAL 或 OrientationHelper.VERTICAL
     */
    private int orientation = OrientationHelper.VERTICAL;
    /**
     * Number of leading adapter items treated as headers in the vertical grid and staggered path;
     * they get no offsets from this class and positions after them are counted from zero.
     */
    private int headerCount;

    /**
     * With spacing 0 and includeEdge false, every item that is not excluded gets half of each
     * given side, so two neighbours with top and bottom of 20 end up 10 + 10 = 20 apart.
     */
    public SpacingItemDecoration(int left, int top, int right, int bottom) {
        offsets = new Rect(left, top, right, bottom);
    }
    /**
     * Uses the same offset on all four sides; spacing is only used negated, as the inset for outer
     * edges when includeEdge is on.
     */
    public SpacingItemDecoration(boolean includeEdge, int spacing, int offset) {
        offsets = new Rect(offset, offset, offset, offset);
        this.includeEdge = includeEdge;
        this.spacing = spacing;
    }
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
    /**
     * Chains through the four-argument and then the three-argument constructor, so offsets,
     * includeEdge, spacing and includeTop are set before includeBottom.
     */
    public SpacingItemDecoration(boolean includeEdge, boolean includeTop, boolean includeBottom, int spacing, int offset) {
        this(includeEdge, includeTop, spacing,offset);
        this.includeBottom = includeBottom;
    }
    public SpacingItemDecoration(boolean includeEdge, boolean includeTop, int spacing, int offset) {
        this(includeEdge, spacing,offset);
        this.includeTop = includeTop;
    }
    /**
     * Passes spacing 0, so the outer edges in edge-aware mode get 0 instead of a negative inset.
     */
    public SpacingItemDecoration(boolean includeEdge, boolean includeTop, int offset) {
        this(includeEdge, 0,offset);
        this.includeTop = includeTop;
    }

    public void setIncludeTop(boolean includeTop) {
        this.includeTop = includeTop;
    }

    public void setIncludeBottom(boolean includeBottom) {
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the adapter position is used, so items are placed by index and not by their place
        // on screen.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // Takes the normal path when there are no exclusion flags or the position lies past the
        // flag array; otherwise the flag for this position decides.
        if (excludedPositions == null || excludedPositions.length <= 0 || position >= excludedPositions.length) {
            if (includeEdge) {
                if (offsets != null) {
                    int spanCount;
                    int offsetSpanIndex;
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        // The orientation field is overwritten from the layout manager on each
                        // edge-aware call, before it is read below.
                        orientation = gridLayoutManager.getOrientation();
                        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                        spanCount = gridLayoutManager.getSpanCount();
                        offsetSpanIndex = layoutParams.getSpanIndex();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        orientation = linearLayoutManager.getOrientation();
                        if(orientation == OrientationHelper.VERTICAL) {
                            // Vertical list: the last item gets -spacing at the bottom, and a
                            // single item (position 0 and also last) takes its top from
                            // includeTop, e.g. offsets.top 20 with includeTop off gives a top of
                            // 20.
                            if(isLastItem(parent,position)){
                                if(position==0){
                                    outRect.set(-spacing,includeTop?-spacing:offsets.top, -spacing, -spacing);
                                }else{
                                    outRect.set(-spacing, offsets.top>>1, -spacing, -spacing);
                                }
                            }else{
                                if(position==0) {
                                    outRect.set(-spacing, includeTop ? -spacing : offsets.top, -spacing, includeBottom ? -spacing : offsets.bottom>>1);
                                }else if(position == 1){
                                    outRect.set(-spacing, includeBottom ? -spacing : offsets.top, -spacing, offsets.bottom>>1);
                                }else{
                                    // Middle items get half above and half below, so with top and
                                    // bottom 20 two rows sit 10 + 10 = 20 apart; >>1 halves
                                    // non-negative values and drops the remainder, so 15 becomes
                                    // 7.
                                    outRect.set(-spacing, offsets.top>>1, -spacing, offsets.bottom>>1);
                                }
                            }
                        } else{
                            // Horizontal list: the same rules as the vertical case, using left and
                            // right in place of top and bottom.
                            if(isLastItem(parent,position)){
                                if(position==0) {
                                    outRect.set(includeTop?-spacing:offsets.left, -spacing, -spacing, -spacing);
                                }else{
                                    outRect.set(offsets.left>>1, -spacing, -spacing, -spacing);
                                }
                            }else{
                                if(position==0) {
                                    outRect.set(includeTop?-spacing:offsets.left, -spacing, includeBottom ? -spacing : offsets.right>>1, -spacing);
                                }else if(position == 1){
                                    outRect.set(includeBottom?-spacing:offsets.left, -spacing, offsets.right>>1, -spacing);
                                }else{
                                    outRect.set(offsets.left>>1, -spacing, offsets.right>>1, -spacing);
                                }
                            }
                        }
                        // Linear lists are fully handled above; returning skips the span-based
                        // code below, which needs spanCount.
                        return;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        orientation = gridLayoutManager.getOrientation();
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                        spanCount = gridLayoutManager.getSpanCount();
                        offsetSpanIndex = layoutParams.getSpanIndex();
                    } else {
                        throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                    }

                    //方向为垂直
                    if (orientation == OrientationHelper.VERTICAL) {
                        // Header items keep whatever outRect held on entry; makeFullSpan changes
                        // only staggered-grid params.
                        if(position<headerCount){
                            makeFullSpan(view);
                            return;
                        }
                        position = position-headerCount;
                        // First content row: the top is the full offsets.top (or -spacing with
                        // includeTop), and only the first and last spans get -spacing on their
                        // outer sides.
                        if(position<spanCount) {
                            if (offsetSpanIndex == 0) {
                                outRect.set(-spacing, includeTop?-spacing:offsets.top, offsets.right>>1, offsets.bottom>>1);
                            } else if (spanCount - 1 == offsetSpanIndex) {
                                outRect.set(offsets.left>>1, includeTop?-spacing:offsets.top, -spacing, offsets.bottom>>1);
                            } else {
                                outRect.set(offsets.left>>1, includeTop?-spacing:offsets.top, offsets.right>>1, offsets.bottom>>1);
                            }
                        }else{
                            //根据item总个数和item显示列数计算总行数
                            int total = parent.getAdapter().getItemCount()-headerCount;
                            // With no content items outRect is left unchanged; this count comes
                            // from parent.getAdapter(), unlike isLastItem.
                            if(total<=0)return;
                            // Rounds up, e.g. 7 items in 3 spans gives 7/3 = 2 plus 1 for the
                            // remainder, so 3 rows.
                            int rowCount = total/spanCount+(total%spanCount>0?1:0);
                            //根据偏移量position计算所处第几行
                            int offsetRow = (position+1)/spanCount+((position+1)%spanCount>0?1:0)  ;
                            //如果总行数等于所处行，说明所处行为最后一行
                            if(rowCount==offsetRow){
                                // Last row: the bottom is -spacing, and the top keeps half of
                                // offsets.top so it meets the row above.
                                if (offsetSpanIndex == 0) {
                                    outRect.set(-spacing, offsets.top>>1, offsets.right>>1, -spacing);
                                } else if (spanCount - 1 == offsetSpanIndex) {
                                    outRect.set(offsets.left>>1, offsets.top>>1, -spacing, -spacing);
                                } else {
                                    outRect.set(offsets.left>>1, offsets.top>>1, offsets.right>>1, -spacing);
                                }
                                return;
                            }
                            //如果总行数等于2说明有两行
                            if(rowCount==2){
                                // When rowCount is 2, the top comes from includeBottom and is
                                // either -spacing or half of offsets.top.
                                if (offsetSpanIndex == 0) {
                                    outRect.set(-spacing, includeBottom?-spacing:offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                                } else if (spanCount - 1 == offsetSpanIndex) {
                                    outRect.set(offsets.left>>1, includeBottom?-spacing:offsets.top>>1, -spacing, offsets.bottom>>1);
                                } else {
                                    outRect.set(offsets.left>>1, includeBottom?-spacing:offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                                }

                                return;
                            }
                            //如果总行数大于2说明有两行以上，此时中间行偏移量均为offsets的一半
                            if (offsetSpanIndex == 0) {
                                outRect.set(-spacing, offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                            } else if (spanCount - 1 == offsetSpanIndex) {
                                outRect.set(offsets.left>>1, offsets.top>>1, -spacing, offsets.bottom>>1);
                            } else {
                                outRect.set(offsets.left>>1, offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                            }
                        }
                    } else {
                        // Horizontal grids get half offsets on every side, with no edge handling.
                        outRect.set(offsets.left>>1, offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }

            } else {
                if (offsets == null) {
                    super.getItemOffsets(outRect, view, parent, state);
                }else {
                    outRect.set(offsets.left>>1, offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
                }
            }
        }else{
            // Reached only when the flags cover this position; a true flag gives -spacing on all
            // sides, and otherwise half offsets.
            int len = excludedPositions.length;
            if(position<len) {
                for (int i = 0; i < len; i++) {
                    if (i == position && excludedPositions[i]) {
                        outRect.set(-spacing, -spacing, -spacing, -spacing);
                        return;
                    }

                }
            }
            if (offsets == null) {
                super.getItemOffsets(outRect, view, parent, state);
            }else {
                outRect.set(offsets.left>>1, offsets.top>>1, offsets.right>>1, offsets.bottom>>1);
            }
        }
    }

    /**
     * Reads the count from SmartRecyclerView's internal adapter when the parent is one; with no
     * adapter, lastPosition is 0, so position 0 counts as last.
     */
    public boolean isLastItem(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter;
        if (parent instanceof SmartRecyclerView) {
            SmartRecyclerView recyclerView = (SmartRecyclerView) parent;
            adapter = recyclerView.getInternalAdapter();
        } else {
            adapter = parent.getAdapter();
        }
        int lastPosition = adapter != null ? adapter.getItemCount() - 1 : 0;
        return position == lastPosition;
    }

    private void makeFullSpan(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only staggered-grid params are changed; any other params are left as they are, so the
        // header keeps one span.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            params.setFullSpan(true);

            //set margins to 0
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Reassigning the params makes the view pick up the full-span flag and the zeroed side
            // margins.
            view.setLayoutParams(params);
        }
    }
}
