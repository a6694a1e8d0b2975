/*
 * Reads a page of topics from the "topicList" array into TopicBean objects, then reads the page
 * count, which getPageCount returns.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.TopicBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TopicsResponse extends BaseResponse<List<TopicBean>, TopicsResponse> {
    private int pageCount;

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public TopicsResponse parseJsonObject(JSONObject jsonObject) {
        // jsonObject must be non-null and must contain "topicList", because length() is called on
        // the array without a null check.
        JSONArray array = jsonObject.optJSONArray("topicList");
        int length = array.length();
        // An empty array leaves result unassigned, so it stays null on a new instance.
        if (length > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = array.optJSONObject(i);
                TopicBean bean = new TopicBean();

                // Here the list picture comes from "android_listpic", while PopularResponse fills
                // the same field from "android_indexpic".
                bean.setAndroid_listpic(jsonObject1.optString("android_listpic"));
                bean.setContent(jsonObject1.optString("content"));
                bean.setId(jsonObject1.optString("id"));
                bean.setTitle(jsonObject1.optString("title"));
                bean.setLabel(jsonObject1.optString("label"));
                bean.setNumber(jsonObject1.optString("number"));
                bean.setVirtual_number(jsonObject1.optString("virtual_number"));
                // join_number is an int, defaulting to 0; number and virtual_number are strings.
                bean.setJoin_number(jsonObject1.optInt("join_number"));

                result.add(bean);
            }
        }

        // The page count is read even when the topic list is empty.
        pageCount = jsonObject.optInt("pageCount");

        return this;
    }
}
