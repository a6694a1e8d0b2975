/*
 * Builds one review from the nested "data" object. Its text fields are copied as strings, and the
 * "reviewPic" array becomes a list of image beans holding original, small and big picture URLs.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.product.ReviewBean;
import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.user.MyProductsReViewBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProductsReviewResponse extends BaseResponse<MyProductsReViewBean, MyProductsReviewResponse> {
	@Override
	public MyProductsReviewResponse parseJsonObject(JSONObject jsonObject){
		// Assumes "data" is present; every field below is read from it, not from the top level.
		JSONObject data = jsonObject.optJSONObject("data");
		result = new MyProductsReViewBean();
		result.setAdd_time(data.optString("add_time"));
		result.setContent(data.optString("content"));
		result.setOrder_id(data.optString("order_id"));
		result.setRate_overall(data.optString("rate_overall"));
		result.setAvatar(data.optString("avatar"));
		// The source key is the lowercase "nickname".
		result.setNickName(data.optString("nickname"));
		JSONArray reviewPics = data.optJSONArray("reviewPic");
		// Always set on the result, so a review with no pictures gets an empty list rather than
		// null.
		List<ReviewBean.ImgListBean> imageList = new ArrayList<>();
		if (reviewPics != null) {
			for (int j = 0; j < reviewPics.length(); j++) {

				ReviewBean.ImgListBean picBean = new ReviewBean.ImgListBean();
				JSONObject sonObject = reviewPics.optJSONObject(j);
				picBean.setOrigin_pic(sonObject.optString("origin_pic"));
				picBean.setSmall_pic(sonObject.optString("small_pic"));
				picBean.setBig_pic(sonObject.optString("big_pic"));
				imageList.add(picBean);
			}
		}
		result.setReviewPic(imageList);

		return this;
	}
}
