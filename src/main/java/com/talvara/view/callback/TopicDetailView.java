/*
 * Callbacks for a topic detail bean, or its error code and message.
 */
package com.talvara.view.callback;

import com.talvara.bean.community.TopicDetailBean;

public interface TopicDetailView
{
    void showTopicDetail(TopicDetailBean topicDetailBean);

    void showTopicDetailError(int code, String message);
}
