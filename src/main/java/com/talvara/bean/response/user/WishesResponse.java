package com.talvara.bean.response.user;

import android.support.annotation.NonNull;

import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.user.WishBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishesResponse extends BaseResponse<List<WishBean>, WishesResponse> {
	/**
	 * Reads the "goodList" array of a response object into WishBean items, including nested store
	 * info and the item's chosen attributes.
	 */
	private void parseResult(@NonNull JSONObject jsonObject){
		JSONArray wishesList = jsonObject.optJSONArray("goodList");
		// result is replaced only when goodList holds at least one entry; a missing or empty list
		// leaves result as it was.
		if (wishesList != null && wishesList.length() > 0) {
			result = new ArrayList<>();
			for (int i = 0; i < wishesList.length(); i++) {
				JSONObject obj = wishesList.optJSONObject(i);
				WishBean bean = new WishBean();
				bean.setGoodsAttr(obj.optString("GoodsAttr"));
				bean.setCat_name(obj.optString("cat_name"));
				bean.setCollect_id(obj.optString("collect_id"));
				bean.setGood_thumb(obj.optString("good_thumb"));
				bean.setGood_img(obj.optString("good_img"));
				bean.setGoods_id(obj.optString("goods_id"));
				bean.setGoods_sn(obj.optString("goods_sn"));
				bean.setGoods_title(obj.optString("goods_title"));
				bean.setMarket_price(obj.optString("market_price"));
				bean.setShop_price(obj.optString("shop_price"));
				// Store id and name come from a nested "store" object; when it is absent they stay
				// at the bean's defaults.
				JSONObject store_obj = obj.optJSONObject("store");
				if (store_obj != null) {
					bean.setStoreId(store_obj.optString("id"));
					bean.setStoreName(store_obj.optString("name"));
				}

				bean.setWarehouse_code(obj.optString("warehouse_code"));
				bean.setWarehouse_name(obj.optString("warehouse_name"));
				bean.setWid(obj.optString("wid"));
				// Both default to 1 when the key is missing or not numeric, so an item without
				// them reads as is_on_sale 1 with a goods number of 1.
				bean.setIsNoSale(obj.optInt("is_on_sale", 1));
				bean.setGoodsNumber(obj.optInt("goods_number", 1));

				JSONArray propertyArray = obj.optJSONArray("now_attr");
				// Always non-null; it stays empty when now_attr is missing or empty.
				List<WishBean.NowAttrBean> propertyList = new ArrayList<>();
				if (propertyArray != null && propertyArray.length() > 0) {
					for (int j = 0; j < propertyArray.length(); j++) {
						WishBean.NowAttrBean attrBean = new WishBean.NowAttrBean();
						// Each now_attr entry must be a JSON object, since the value from opt is
						// cast directly.
						JSONObject sonObject = (JSONObject) propertyArray.opt(j);
						attrBean.setCode(sonObject.optString("code"));
						attrBean.setAttrName(sonObject.optString("attr_name"));
						attrBean.setGoodsId(sonObject.optString("goods_id"));
						attrBean.setId(sonObject.optString("id"));
						attrBean.setType(sonObject.optString("type"));
						attrBean.setAttrId(sonObject.optString("attr_id"));
						propertyList.add(attrBean);
					}
				}
				bean.setNow_attr(propertyList);
				// Items are added in goodList order, so the result keeps the server's ordering.
				result.add(bean);
			}
		}
	}

	private void parseResult(@NonNull JSONArray wishesList){
		try {
			int length = 0;
			if (wishesList != null && wishesList.length() > 0) {
				result = new ArrayList<>();
				length = wishesList.length();
			}

			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = wishesList.getJSONObject(i);
				WishBean bean = new WishBean();
				bean.setGoodsAttr(jsonObject.optString("GoodsAttr"));
				bean.setCat_name(jsonObject.optString("cat_name"));
				bean.setCollect_id(jsonObject.optString("collect_id"));
				bean.setGood_thumb(jsonObject.optString("good_thumb"));
				bean.setGoods_id(jsonObject.optString("good_id"));
				bean.setGoods_sn(jsonObject.optString("goods_sn"));
				bean.setGoods_title(jsonObject.optString("goods_title"));
				bean.setMarket_price(jsonObject.optString("market_price"));
				bean.setShop_price(jsonObject.optString("shop_price"));
				bean.setStoreName(jsonObject.optString("store"));
				bean.setWarehouse_code(jsonObject.optString("warehouse_code"));
				bean.setWid(jsonObject.optString("wid"));

				JSONArray now_attr_array = jsonObject.optJSONArray("now_attr");
				List<WishBean.NowAttrBean> attr_bean_list = null;
				for (int j = 0; j < now_attr_array.length(); j++) {
					WishBean.NowAttrBean attrBean = new WishBean.NowAttrBean();
					JSONObject sonObject = (JSONObject) now_attr_array.opt(i);
					attrBean.setCode(sonObject.optString("code"));
					attrBean.setAttrName(sonObject.optString("attr_name"));
					attrBean.setGoodsId(sonObject.optString("goods_id"));
					attrBean.setId(sonObject.optString("id"));
					attrBean.setType(sonObject.optString("type"));
					attrBean.setAttrId(sonObject.optString("attr_id"));
					attr_bean_list = new ArrayList<>();
					attr_bean_list.add(attrBean);
				}
				bean.setNow_attr(attr_bean_list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Response objects go through the JSONObject overload of parseResult, which reads from
	 * "goodList".
	 */
	@Override
	public WishesResponse parseJsonObject(JSONObject jsonObject){
		parseResult(jsonObject);
		return this;
	}
}
