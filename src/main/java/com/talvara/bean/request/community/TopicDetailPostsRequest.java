/*
 * Request for a page of posts under one topic, filled through setters after construction. It holds
 * a user id, topic id, sort value, paging values and app type beside fixed site, type and
 * directory values.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public final class TopicDetailPostsRequest extends BaseRequest {
    private String userId;
    /**
     * The int fields default to 0 until set, so an unset curPage or pageSize is 0 rather than a
     * chosen value.
     */
    private int topic_id;
    private int sort;
    private int curPage;
    private int pageSize;
    private int app_type;

    /**
     * Fixed per class; no setter touches these.
     */
    private final String site = "yoshopcommunity";
    private final int type = 9;
    private final int directory = 47;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }
}
