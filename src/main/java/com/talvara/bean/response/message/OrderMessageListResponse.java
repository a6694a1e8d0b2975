/*
 * Parses a paged order-and-shipping message reply. parseJsonObject copies the paging keys into the
 * inherited fields, then passes the "data" array to parseJsonArrayToObj, which makes one
 * OrderMessageBean per element and adds them to result in array order.
 */
package com.talvara.bean.response.message;

import com.talvara.bean.message.OrderMessageBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMessageListResponse
        extends BaseResponse<List<OrderMessageBean>, OrderMessageListResponse> {

    @Override
    public OrderMessageListResponse parseJsonObject(JSONObject jsonResult) {
        pageSize = jsonResult.optInt("page_size");
        currentPage = jsonResult.optInt("cur_page");
        totalCount = jsonResult.optInt("page_count");
        parseJsonArrayToObj(jsonResult.optJSONArray("data"));
        return this;
    }

    @Override
    public OrderMessageListResponse parseJsonArrayToObj(JSONArray jsonArray) {
        // The list is replaced on each call, so a null or empty array leaves result as an empty
        // list.
        result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                OrderMessageBean orderMessageBean = new OrderMessageBean(jsonArray.optJSONObject(i));

                result.add(orderMessageBean);
            }
        }
        return this;
    }


}
