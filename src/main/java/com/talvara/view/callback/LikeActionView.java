/*
 * Callbacks for a like action's response, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.json.HttpResponse;

public interface LikeActionView
{
    void showLikeActionResult(HttpResponse response);

    void showLikeActionError(int code, String message);
}
