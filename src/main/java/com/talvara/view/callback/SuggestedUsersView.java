/*
 * Adds delivery of suggested users and its error to the base failure callbacks.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.SuggestedUsersResponse;

public interface SuggestedUsersView extends BaseCommunityView
{
    void showSuggestedUsers(SuggestedUsersResponse response);

    void showSuggestedError(int code, String message);
}
