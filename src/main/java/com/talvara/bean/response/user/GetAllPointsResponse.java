/*
 * Extracts the user's point balance from "point" as an Integer result, with 0 when the key is
 * missing.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.response.base.BaseResponse;

import org.json.JSONObject;

/**
 * 返回积分信息
 */
public class GetAllPointsResponse extends BaseResponse<Integer, GetAllPointsResponse> {

    @Override
    public GetAllPointsResponse parseJsonObject(JSONObject jsonObject) {
        // A null object leaves result unchanged.
        if (jsonObject != null) {
            result = jsonObject.optInt("point");

        }
        return this;
    }
}
