/*
 * Turns a paged coupon-message reply into a list of CouponsMessage objects and stores the paging
 * numbers in the inherited fields. parseJsonObject reads the paging keys, then hands the "data"
 * array to parseJsonArrayToObj, which fills result in array order.
 */
package com.talvara.bean.response.message;

import com.talvara.bean.message.CouponsMessage;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsMessageListResponse
        extends BaseResponse<List<CouponsMessage>, CouponsMessageListResponse> {


    @Override
    public CouponsMessageListResponse parseJsonObject(JSONObject jsonResult) {
        pageSize = jsonResult.optInt("page_size");
        currentPage = jsonResult.optInt("cur_page");
        totalCount = jsonResult.optInt("page_count");
        parseJsonArrayToObj(jsonResult.optJSONArray("data"));
        return this;
    }

    @Override
    public CouponsMessageListResponse parseJsonArrayToObj(JSONArray jsonArray) {
        // A new list is made on every call, so a missing or empty array gives an empty result, not
        // null or items from an earlier parse.
        result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                CouponsMessage couponsMessage = new CouponsMessage(jsonArray.optJSONObject(i));
                result.add(couponsMessage);
            }
        }
        return this;
    }


}
