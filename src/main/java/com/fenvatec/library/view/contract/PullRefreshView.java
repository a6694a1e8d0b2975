/*
 * Adds nothing to RefreshListener, so implementers only provide onRefresh.
 */
package com.fenvatec.library.view.contract;

public interface PullRefreshView extends RefreshListener {
}
