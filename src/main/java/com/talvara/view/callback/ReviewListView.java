/*
 * Groups the base failure, action, follow and points callbacks and adds no members.
 */
package com.talvara.view.callback;

import com.talvara.view.user.PointsView;

public interface ReviewListView extends BaseCommunityView
        , CommunityActionView
        , FollowActionView
        , PointsView

{

}
