/*
 * Callback for a follow click on the item at index.
 */
package com.talvara.callback.goods;

public interface FollowActionListener {
    void onFollowClick(int index);
}
