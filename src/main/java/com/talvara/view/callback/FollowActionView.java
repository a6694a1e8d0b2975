/*
 * Callbacks for a follow action's response, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.json.HttpResponse;

public interface FollowActionView
{
    void showFollowActionResult(HttpResponse response);

    void showFollowActionError(int code, String message);
}
