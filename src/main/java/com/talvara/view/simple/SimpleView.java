/*
 * Callbacks for a simple request's response, or its error code and message.
 */
package com.talvara.view.simple;

import com.talvara.json.HttpResponse;

public interface SimpleView
{
    void showSimpleResult(HttpResponse response);

    void showSimpleError(int code, String msg);
}
