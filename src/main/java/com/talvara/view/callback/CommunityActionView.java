/*
 * Callbacks that deliver an action's response, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.json.HttpResponse;

public interface CommunityActionView
{
    void showActionResult(HttpResponse response);

    void showActionError(int code, String message);
}
