/*
 * Reads one page of orders. The paging counters go into the inherited totalCount, currentPage and
 * pageCount fields, and each object in "order_list" becomes an OrderBean.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.user.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListResponse extends BaseResponse<List<OrderBean>, OrderListResponse> {
	@Override
	public OrderListResponse parseJsonObject(JSONObject jsonObject){
		// A null object leaves result and the counters unchanged.
		if (jsonObject != null) {
			result = new ArrayList<>();
			// optInt gives 0 for any missing counter.
			totalCount = jsonObject.optInt("totalCount");
			currentPage = jsonObject.optInt("page");
			pageCount = jsonObject.optInt("total_page");
			JSONArray orderListArray = jsonObject.optJSONArray("order_list");
			if (orderListArray != null) {
				for (int i = 0; i < orderListArray.length(); i++) {
					JSONObject orderBeanJSONObject = orderListArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (orderBeanJSONObject != null) {
						result.add(new OrderBean(orderBeanJSONObject));
					}
				}
			}
		}
		return this;
	}
}
