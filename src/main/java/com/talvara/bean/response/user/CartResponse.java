/*
 * Turns a flat array of cart items into a list of groups, one group per distinct value returned by
 * getWid on the parsed CartGoodsBean.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车数据
 */
public class CartResponse extends BaseResponse<List<List<CartGoodsBean>>, CartResponse>
{
	@Override
	public CartResponse parseJsonArrayToObj(JSONArray jsonArray){
		result = new ArrayList<>();
		Map<String, List<CartGoodsBean>> groupStoreData = new HashMap<>();
		// A null or empty array leaves result as an empty list.
		if (jsonArray != null && jsonArray.length() > 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject cartGoodsJSON = jsonArray.optJSONObject(i);
				CartGoodsBean cartGoodsBean = new CartGoodsBean(cartGoodsJSON);

				String key = cartGoodsBean.getWid();

				// The first item with a new key creates its group; later items with the same key
				// are appended, so items keep their input order within a group.
				if (groupStoreData.containsKey(key)) {
					groupStoreData.get(key).add(cartGoodsBean);
				}
				else {
					List<CartGoodsBean> list = new ArrayList<>();
					list.add(cartGoodsBean);
					groupStoreData.put(key, list);
				}
			}

			// Groups come out in HashMap iteration order, which need not match the order in which
			// keys first appeared.
			for (String mapKey : groupStoreData.keySet()) {
				result.add(groupStoreData.get(mapKey));
			}
		}

		return this;
	}
}
