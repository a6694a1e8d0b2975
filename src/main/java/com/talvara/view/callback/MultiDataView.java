/*
 * Callbacks for a response, a list of names, and errors keyed either by request code or by error
 * type.
 */
package com.talvara.view.callback;

import com.talvara.json.HttpResponse;

import java.util.List;

public interface MultiDataView
{
    void showResult(HttpResponse response);

    void showNames(List<String> listNames);

    void showRequestError(int code, String message);

    void showError(int errorType, String message);
}
