package com.talvara.bean.product;

import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.response.community.PopularResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home channel page from banner/list: its banner sections and one page of goods. The flat
 * banner lists go through PopularResponse.processBanner, so banners out of their time are dropped
 * and banners without a time limit are marked always shown. House groups keep every banner, since
 * the first of each is the group's title.
 */
public class ProductBannerResponse extends BaseResponse<List<GoodsBean>, ProductBannerResponse> {

    private List<BannerBean> bannerBeanList;
    private List<BannerBean> topicBannerList;
    private List<BannerBean> threeBannerList;
    private List<BannerBean> newUserBannerList;
    private List<BannerBean> bannerList;
    private List<List<BannerBean>> bannerHouseList;

    /**
     * The big rolling banners, from "banner".
     */
    public List<BannerBean> getBannerBeanList() {
        return bannerBeanList;
    }

    /**
     * The activity banners, from "topic".
     */
    public List<BannerBean> getTopicBannerList() {
        return topicBannerList;
    }

    /**
     * The row of small banners, from "three".
     */
    public List<BannerBean> getThreeBannerList() {
        return threeBannerList;
    }

    /**
     * The banners for new users, from "newuser".
     */
    public List<BannerBean> getNewUserBannerList() {
        return newUserBannerList;
    }

    /**
     * The session banners, from "bannerList".
     */
    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    /**
     * The house groups, from "blocklist": each a title banner followed by its tiles.
     */
    public List<List<BannerBean>> getBannerHouseList() {
        return bannerHouseList;
    }

    /**
     * Every list is non-null after parsing. Goods come from "goodslist"."goodList" and the page
     * count from "pageCount".
     */
    @Override
    public ProductBannerResponse parseJsonObject(JSONObject jsonObject) {
        pageCount = jsonObject.optInt("pageCount");
        bannerBeanList = PopularResponse.processBanner(jsonObject.optJSONArray("banner"));
        topicBannerList = PopularResponse.processBanner(jsonObject.optJSONArray("topic"));
        threeBannerList = PopularResponse.processBanner(jsonObject.optJSONArray("three"));
        newUserBannerList = PopularResponse.processBanner(jsonObject.optJSONArray("newuser"));
        bannerList = PopularResponse.processBanner(jsonObject.optJSONArray("bannerList"));

        bannerHouseList = new ArrayList<>();
        JSONArray blocks = jsonObject.optJSONArray("blocklist");
        if (blocks != null) {
            for (int i = 0; i < blocks.length(); i++) {
                JSONArray block = blocks.optJSONArray(i);
                if (block == null) {
                    continue;
                }
                List<BannerBean> group = new ArrayList<>();
                for (int j = 0; j < block.length(); j++) {
                    JSONObject banner = block.optJSONObject(j);
                    if (banner != null) {
                        group.add(new BannerBean(banner));
                    }
                }
                bannerHouseList.add(group);
            }
        }

        result = new ArrayList<>();
        JSONObject goodsObject = jsonObject.optJSONObject("goodslist");
        JSONArray goods = goodsObject != null ? goodsObject.optJSONArray("goodList") : null;
        if (goods != null) {
            for (int i = 0; i < goods.length(); i++) {
                JSONObject item = goods.optJSONObject(i);
                if (item != null) {
                    result.add(new GoodsBean(item));
                }
            }
        }
        return this;
    }
}
