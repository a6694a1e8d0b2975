/*
 * Delivers my likes data or its error, on top of the inherited base failure, action, follow and
 * points callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.MyLikesResponse;
import com.talvara.view.user.PointsView;

public interface MyLikesView extends BaseCommunityView
        , CommunityActionView
        , FollowActionView
        , PointsView
{
    void showMyLikes(MyLikesResponse response);

    void showMyLikesError(int code, String message);
}
