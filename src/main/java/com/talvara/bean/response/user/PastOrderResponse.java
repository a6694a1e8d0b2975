/*
 * Parses one past order's details. OrderBean reads the core fields itself; then shipping status,
 * the goods list and an optional "extra_data" block (post URL, method, form fields, coupon and
 * amounts) are attached to it. parseJsonObject only delegates to parseResult and returns this.
 */
package com.talvara.bean.response.user;

import android.support.annotation.NonNull;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.user.GoodsBean;
import com.talvara.bean.user.OrderBean;
import com.talvara.bean.user.PastOrderExtraDataBean;
import com.talvara.bean.user.TrackingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取旧订单详情
 */
public class PastOrderResponse extends BaseResponse<OrderBean, PastOrderResponse> {
	/**
	 * Needs a non-null object; the OrderBean is built first because every later step attaches data
	 * to it.
	 */
	void parseResult(@NonNull JSONObject jsonObject){
		Logger.debug("rock", new Object[]{"获取旧订单详情成功=" + jsonObject});
		result = new OrderBean(jsonObject);
		JSONObject shippingJson = jsonObject.optJSONObject("shipping");
		// Without "shipping" no tracking info is set.
		if (shippingJson != null) {
			TrackingBean trackingBean = new TrackingBean();
			trackingBean.setOnDate(shippingJson.optString("ondate"));
			trackingBean.setStatus(shippingJson.optString("status"));
			result.setTrackingInfo(trackingBean);
		}
		JSONArray goodsArray = jsonObject.optJSONArray("goods_list");
		// Stays null when "goods_list" is absent, so the order then gets null, while an empty
		// array gives an empty list.
		List<GoodsBean> goodsList = null;
		if (goodsArray != null) {
			goodsList = new ArrayList<>();
			for (int i = 0; i < goodsArray.length(); i++) {
				JSONObject goodsObj = goodsArray.optJSONObject(i);
				goodsList.add(new GoodsBean(goodsObj));
			}

		}
		result.setGoods(goodsList);

		JSONObject extrd_data_obj = jsonObject.optJSONObject("extra_data");
		// Created up front but attached to the order only when extra_data exists.
		PastOrderExtraDataBean order_extra_data_bean = new PastOrderExtraDataBean();
		if (extrd_data_obj != null) {
			String postUrl = extrd_data_obj.optString("url");
			order_extra_data_bean.setUrl(postUrl);
			String method = extrd_data_obj.optString("method");
			order_extra_data_bean.setMethod(method);
			JSONObject form_data_obj = extrd_data_obj.optJSONObject("data");
			// formsData is set only when a nested "data" object exists; each value is stored as
			// its optString text.
			if (form_data_obj != null) {
				HashMap<String, String> form_data_map = new HashMap<>();
				for (Iterator iter = form_data_obj.keys(); iter.hasNext(); ) {

					String key = (String) iter.next();
					form_data_map.put(key, form_data_obj.optString(key));
				}
				order_extra_data_bean.setFormsData(form_data_map);
			}
			//优惠券
			String coupon = extrd_data_obj.optString("coupon");
			order_extra_data_bean.setCoupon(coupon);
			//金额
			String order_amount = extrd_data_obj.optString("order_amount");
			order_extra_data_bean.setOrder_amount(order_amount);
			//运费
			String order_shipping = extrd_data_obj.optString("order_shipping");
			order_extra_data_bean.setOrder_shipping(order_shipping);
			result.setPastOrderExtraDataBean(order_extra_data_bean);
		}
	}


	@Override
	public PastOrderResponse parseJsonObject(JSONObject jsonObject){
		parseResult(jsonObject);
		return this;
	}
}
