/*
 * Single callback a view exposes so it can be told to refresh.
 */
package com.talvara.view.marker;

public interface RefreshView
{
    void onRefresh();
}
