/*
 * Builds the popular feed page in three parts: banners filtered by processBanner, a topic strip
 * built inline from "topicList", and posts parsed from the "list" string. Unlike its siblings, it
 * writes the inherited pageCount and currentPage fields, so getPageCount and getCurrentPage from
 * BaseResponse report them. toString lists every part.
 */
package com.talvara.bean.response.community;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.community.PopularBean;
import com.talvara.bean.community.TopicBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularResponse extends BaseResponse<List<PopularBean>, PopularResponse> {
    private String type;
    private List<BannerBean> bannerBeanList;
    private List<TopicBean> topicBeanList;

    public String getType() {
        return type;
    }

    public List<BannerBean> getBannerBeanList() {
        return bannerBeanList;
    }

    public List<TopicBean> getTopicBeanList() {
        return topicBeanList;
    }

    /**
     * Returns a new list, and it is empty when the array is null or empty. The || short-circuits,
     * so setIsAlways is called only for a banner whose checkBannerTime returned false, and a
     * banner is kept when either call returns true.
     */
    public static ArrayList<BannerBean> processBanner(JSONArray bannerList) {
        ArrayList<BannerBean> beanArray = new ArrayList<>();
        if (bannerList != null && bannerList.length() > 0) {
            for (int i = 0; i < bannerList.length(); i++) {
                JSONObject bannerObject = bannerList.optJSONObject(i);
                BannerBean bean = new BannerBean(bannerObject);
                if (bean.checkBannerTime() || bean.setIsAlways()) {
                    beanArray.add(bean);
                }
            }
        }
        return beanArray;
    }

    @Override
    public PopularResponse parseJsonObject(JSONObject jsonObject) {
        if (null != jsonObject) {
            pageCount = jsonObject.optInt("pageCount");
            currentPage = jsonObject.optInt("curPage");
            type = jsonObject.optString("type");
            bannerBeanList = processBanner(jsonObject.optJSONArray("bannerlist"));

            // The topic list is replaced with a new list on every non-null parse, so it is empty
            // rather than null when "topicList" is missing.
            topicBeanList = new ArrayList<>();
            JSONArray topicArr = jsonObject.optJSONArray("topicList");
            Logger.debug("主页topic数据:" + topicArr);
            if (topicArr != null) {
                for (int i = 0; i < topicArr.length(); i++) {
                    TopicBean bean = new TopicBean();
                    JSONObject obj = topicArr.optJSONObject(i);
                    bean.setId(obj.optString("id"));
                    // The list-picture field is filled from the key "android_indexpic", so the
                    // home strip shows the index picture.
                    bean.setAndroid_listpic(obj.optString("android_indexpic"));
                    topicBeanList.add(bean);
                }
            }

            // The posts are parsed last and stored in result, and getResult from the base class
            // returns them.
            result = PopularBean.arrayPopularBeanFromData(jsonObject.optString("list"));
        }
        return this;
    }

    /**
     * currentPage is printed under the label curPage, which is the JSON key it was read from.
     */
    @Override
    public String toString() {
        return "PopularResponse{" +
                "pageCount=" + pageCount +
                ", curPage=" + currentPage +
                ", type='" + type + '\'' +
                ", bannerBeanList=" + bannerBeanList +
                ", result=" + result +
                ", topicBeanList=" + topicBeanList +
                '}';
    }
}
