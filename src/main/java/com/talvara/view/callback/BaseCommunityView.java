/*
 * Callbacks for a failed response object, or a request error with its code and message.
 */
package com.talvara.view.callback;

import com.talvara.json.HttpResponse;

public interface BaseCommunityView
{
    void showFailure(HttpResponse response);

    void showRequestError(int code, String message);
}
