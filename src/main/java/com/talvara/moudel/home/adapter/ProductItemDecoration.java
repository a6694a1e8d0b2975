package com.talvara.moudel.home.adapter;

/**
 * Spacing of the two-column product grid (ProductAdapter in a StaggeredGridLayoutManager): the
 * home grid's SpacingItemDecoration as it stands, so goods rows (view type 1) get a dp_8 gap at
 * the outer edges, between the columns and below each row, and banner rows get none.
 */
public class ProductItemDecoration extends SpacingItemDecoration {

    public ProductItemDecoration() {
        super();
    }
}
