/*
 * Callbacks for topics data, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.bean.response.community.TopicsResponse;

public interface TopicsView
{
    void showTopics(TopicsResponse response);

    void showTopicsError(int code, String message);
}
