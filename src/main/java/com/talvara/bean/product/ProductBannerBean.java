package com.talvara.bean.product;

import org.json.JSONObject;

/**
 * A banner shown among the goods of a product listing (view type 273, spanning all columns). It
 * keeps the banner keys of its JSON so a tap can be handled as a BannerBean.
 */
public class ProductBannerBean extends ProductBean {

    public String id;
    public String name;
    public String image_url;
    public int actionType;
    public String url;
    public int width;
    public int height;
    public int is_share;
    public String share_link;
    public String share_img;
    public String share_title;
    public String share_doc;

    /**
     * Throws NullPointerException for a null object. Missing keys give "" and 0.
     */
    public ProductBannerBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            throw new NullPointerException("jsonObject == null");
        }
        specType = 273;
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        image_url = jsonObject.optString("image_url");
        actionType = jsonObject.optInt("actionType");
        url = jsonObject.optString("url");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        is_share = jsonObject.optInt("is_share");
        share_link = jsonObject.optString("share_link");
        share_img = jsonObject.optString("share_img");
        share_title = jsonObject.optString("share_title");
        share_doc = jsonObject.optString("share_doc");
    }

    /**
     * A new BannerBean with this banner's picture, action and share texts.
     */
    public BannerBean createBanner() {
        BannerBean banner = new BannerBean();
        banner.id = id;
        banner.name = name;
        banner.image_url = image_url;
        banner.actionType = actionType;
        banner.url = url;
        banner.width = width;
        banner.height = height;
        banner.is_share = is_share;
        banner.share_link = share_link;
        banner.share_img = share_img;
        banner.share_title = share_title;
        banner.share_doc = share_doc;
        return banner;
    }

    @Override
    public String toString() {
        return "ProductBannerBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", actionType=" + actionType +
                ", url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
