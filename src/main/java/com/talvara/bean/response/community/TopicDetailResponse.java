/*
 * Maps one topic's flat JSON object onto a new TopicDetailBean stored in result.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.TopicDetailBean;
import com.talvara.bean.response.base.BaseResponse;

import org.json.JSONObject;

public final class TopicDetailResponse extends BaseResponse<TopicDetailBean, TopicDetailResponse> {
    @Override
    public TopicDetailResponse parseJsonObject(JSONObject jsonObject) {
        // A null or empty object leaves result unchanged; otherwise a new bean replaces any
        // earlier one.
        if (null != jsonObject && jsonObject.length() > 0) {
            result = new TopicDetailBean();

            result.setTitle(jsonObject.optString("title"));
            result.setContent(jsonObject.optString("content"));
            result.setLabel(jsonObject.optString("label"));
            result.setLabel_status(jsonObject.optString("label_status"));
            result.setAndroid_detailpic(jsonObject.optString("android_detailpic"));
            // number, virtual_number and review_count are stored as strings, with "" when missing,
            // while join_number below is read as an int that defaults to 0.
            result.setNumber(jsonObject.optString("number"));
            result.setVirtual_number(jsonObject.optString("virtual_number"));
            result.setJoin_number(jsonObject.optInt("join_number"));
            result.setReview_count(jsonObject.optString("review_count"));
            result.setType(jsonObject.optString("type"));
        }

        return this;
    }
}
