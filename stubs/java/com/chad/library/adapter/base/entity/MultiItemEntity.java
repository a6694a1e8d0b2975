// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library), which no registry serves here:
// a list item that names its own view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The view type of this item; BaseMultiItemQuickAdapter inflates the layout registered for it.
     */
    int getItemType();
}
