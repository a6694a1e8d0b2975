/*
 * Parses one page of product reviews. Summary strings (code, message, review count, average
 * rating) go to private fields with getters and setters. The paging numbers go to the inherited
 * pageCount and currentPage, and each element of "data" becomes a ProductReviewBean in result.
 * Each review copies its text, time, rating, nickname and avatar, plus at most three pictures from
 * "reviewPic". optString turns a missing key into an empty string.
 */
package com.talvara.bean.response.product;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.product.ProductReviewBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductReviewsResponse
        extends BaseResponse<List<ProductReviewBean>, ProductReviewsResponse> {
    private String code;
    private String msg;
    /**
     * Kept as the raw string from the reply, like the average rating, so no number parsing happens
     * here.
     */
    private String reviewCount;
    private String avgRateAll;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {

        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getAvgRateAll() {
        return avgRateAll;
    }

    public void setAvgRateAll(String avgRateAll) {
        this.avgRateAll = avgRateAll;
    }

    @Override
    public String toString() {
        // Lists only this class's four summary fields and, unlike the other responses, does not
        // append super.toString().
        return "ProductReviewsResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", reviewCount='" + reviewCount + '\'' +
                ", avgRateAll='" + avgRateAll + '\'' +
                '}';
    }

    @Override
    public ProductReviewsResponse parseJsonObject(JSONObject jsonResult) {
        code = jsonResult.optString("code");
        msg = jsonResult.optString("msg");
        reviewCount = jsonResult.optString("reviewCount");
        avgRateAll = jsonResult.optString("avg_rate_all");
        // The paging keys here are camel-case ("pageCount", "curPage"), unlike the snake-case keys
        // the message responses read.
        pageCount = jsonResult.optInt("pageCount");
        currentPage = jsonResult.optInt("curPage");
        JSONArray array = jsonResult.optJSONArray("data");
        // result is replaced before the loop, so a missing "data" array gives an empty list.
        result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ProductReviewBean bean = new ProductReviewBean();
                bean.setContent(object.optString("content"));
                bean.setAddTime(object.optString("add_time"));
                bean.setRateOverall(object.optString("rate_overall"));
                bean.setNickname(object.optString("nickname"));
                bean.setAvatar(object.optString("avatar"));
                JSONArray reviewPicObject = object.optJSONArray("reviewPic");
                // With no "reviewPic" array, setReviewPic is not called; with an empty one, the
                // review gets an empty list.
                if (reviewPicObject != null) {
                    List<ProductReviewBean.PictureBean> list = new ArrayList<>();
                    int size = reviewPicObject.length();
                    // at most three pictures per review
                    if (size > 3) {
                        // Example: a review with five pictures keeps indices 0 to 2 and logs size
                        // 3; a review with two keeps both.
                        size = 3;
                    }
                    for (int j = 0; j < size; j++) {
                        JSONObject picObject = reviewPicObject.optJSONObject(j);
                        ProductReviewBean.PictureBean pictureBean = new ProductReviewBean.PictureBean();
                        pictureBean.setOriginPic(picObject.optString("origin_pic"));
                        pictureBean.setBigPic(picObject.optString("big_pic"));
                        pictureBean.setSmallPic(picObject.optString("small_pic"));
                        list.add(pictureBean);
                    }
                    Logger.info("reviewPic size:" + list.size());
                    bean.setReviewPic(list);
                }
                result.add(bean);
            }
        }

        return this;
    }
}
