/*
 * Joins the base failure, action, follow and points callbacks into one view type.
 */
package com.talvara.view.callback;

import com.talvara.view.user.PointsView;

public interface CommunityView extends BaseCommunityView
        , CommunityActionView
        , FollowActionView
        , PointsView
{

}
