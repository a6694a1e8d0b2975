/*
 * Adds delivery of the liking users and its error to the base failure callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.LikesUserResponse;

public interface LikesUserView extends BaseCommunityView
{
    void showLikesUsers(LikesUserResponse response);

    void showLikesUsersError(int code, String message);
}
