package com.talvara.callback;

import com.talvara.callback.goods.FollowActionListener;

/**
 * Adds per-position item events to onIndex from FollowActionListener.
 */
public interface PopularActionListener extends FollowActionListener{
    void onItemAdded(int position);
    void onItemRemoved(int position);
    void onItemMoved(int position);
    void onItemChanged(int position);
    void onItemSelected(int position);
    void onItemFocused(int position);
}
