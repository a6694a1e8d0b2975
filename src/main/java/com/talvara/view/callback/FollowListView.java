/*
 * Adds delivery of the follow list and its error to the inherited base failure callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.FollowAndFollowingResponse;

public interface FollowListView extends BaseCommunityView
{
    void showFollowList(FollowAndFollowingResponse response);

    void showFollowError(int code, String message);
}
