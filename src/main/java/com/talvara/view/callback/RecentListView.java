/*
 * Callbacks for recent data, or an error that arrives as a message with no code.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.RecentResponse;

public interface RecentListView
{
    void showRecent(RecentResponse response);

    void showRecentError(String message);
}
