/*
 * Delivers my shows data or its error, on top of the inherited base failure, action, follow and
 * points callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.MyShowsResponse;
import com.talvara.view.user.PointsView;

public interface MyShowsView extends BaseCommunityView
        , CommunityActionView
        , FollowActionView
        , PointsView
{
    void showMyShows(MyShowsResponse response);

    void showMyShowsError(int code, String message);
}
