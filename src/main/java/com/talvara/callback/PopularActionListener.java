/*
 * Callback for item rows: each method receives the position of the tapped item, and onFollowClick
 * comes from FollowActionListener.
 */
package com.talvara.callback;

import com.talvara.callback.goods.FollowActionListener;

/**
 * Adds per-position item events to onFollowClick from FollowActionListener.
 */
public interface PopularActionListener extends FollowActionListener{
    void onUserClick(int position);
    void onRewardClick(int position);
    void onLikeClick(int position);
    void onShareClick(int position);
    void onReplyClick(int position);
    void onContentClick(int position);
}
