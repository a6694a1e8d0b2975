/*
 * Asks for one page of the posts under one topic label. Callers set the viewer, the label and the
 * paging values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the posts tagged with topic_label, for example "#summer".
 */
public final class TopicSearchRequest extends BaseRequest {
    private String userId;
    /**
     * Stored exactly as passed; nothing here adds or strips the leading #.
     */
    private String topic_label;
    private int curPage;
    private int pageSize;

    private final String site = "yoshopcommunity";
    private final int type = 9;
    /**
     * This shares site and type with the sibling requests; directory 45 is its own.
     */
    private final int directory = 45;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTopic_label(String topic_label) {
        this.topic_label = topic_label;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
