/*
 * Combines refresh and SmartRecyclerView listener callbacks with the layout manager and item
 * decoration a RecyclerView needs; no method uses ADAPTER.
 */
package com.fenvatec.library.view.contract;

import android.support.v7.widget.RecyclerView;

import com.fenvatec.library.view.widget.SmartRecyclerView;

public interface RecyclerListView<ADAPTER> extends PullRefreshView, SmartRecyclerView.Listener {

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView.ItemDecoration getItemDecoration();
}
