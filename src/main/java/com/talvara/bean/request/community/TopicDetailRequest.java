/*
 * Request for one topic. topic_id and app_type can only be written through setters, beside fixed
 * site, type and directory values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public final class TopicDetailRequest extends BaseRequest {
    /**
     * topic_id stays 0 and app_type stays null if their setters are never called.
     */
    private int topic_id;
    private String app_type;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 46;

    public TopicDetailRequest() {

    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
