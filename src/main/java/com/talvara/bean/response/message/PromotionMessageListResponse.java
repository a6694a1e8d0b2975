/*
 * Parses a paged promotion-message reply. parseJsonObject sets the inherited page size, current
 * page and count from the reply, then gives the "data" array to parseJsonArrayToObj, which makes
 * one PromotionMessage per element in array order.
 */
package com.talvara.bean.response.message;

import com.talvara.bean.message.PromotionMessage;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionMessageListResponse extends BaseResponse<List<PromotionMessage>, PromotionMessageListResponse> {


    @Override
    public PromotionMessageListResponse parseJsonObject(JSONObject jsonResult) {
        pageSize = jsonResult.optInt("page_size");
        currentPage = jsonResult.optInt("cur_page");
        totalCount = jsonResult.optInt("page_count");
        parseJsonArrayToObj(jsonResult.optJSONArray("data"));
        return this;
    }

    @Override
    public PromotionMessageListResponse parseJsonArrayToObj(JSONArray jsonArray) {
        // result is rebuilt on every call and stays an empty list when the array is missing or has
        // no elements.
        result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                PromotionMessage promotionMessage = new PromotionMessage(jsonArray.optJSONObject(i));

                result.add(promotionMessage);
            }
        }
        return this;
    }


}
