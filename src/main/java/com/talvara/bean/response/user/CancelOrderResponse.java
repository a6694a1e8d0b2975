/*
 * Takes the cancelled order's id from "order_id" as the string result; a missing key gives an
 * empty string.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.response.base.BaseResponse;

import org.json.JSONObject;

/**
 * 取消订单成功
 */
public class CancelOrderResponse extends BaseResponse<String, CancelOrderResponse> {
    @Override
    public CancelOrderResponse parseJsonObject(JSONObject jsonObject) {
        result = jsonObject.optString("order_id");
        return this;
    }
}
