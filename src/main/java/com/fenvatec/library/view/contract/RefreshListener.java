/*
 * Extends SwipeRefreshLayout.OnRefreshListener without new methods, so implementers supply
 * onRefresh().
 */
package com.fenvatec.library.view.contract;

import android.support.v4.widget.SwipeRefreshLayout;

public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener{
}
