// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (com.chad.library), which no registry serves here:
// an item whose sub items BaseQuickAdapter.expand/collapse insert after it or take out again.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
