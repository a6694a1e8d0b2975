package com.talvara.bean.product;

import org.json.JSONObject;

/**
 * A goods of the cart that was taken off sale and so left out of the order.
 */
public class OffShelvesBean {

    private String goods_id;
    private String wid;
    private String goods_title;
    private String goods_thumb;

    /**
     * A null object leaves every field null. Missing keys give "".
     */
    public OffShelvesBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            goods_id = jsonObject.optString("goods_id");
            wid = jsonObject.optString("wid");
            goods_title = jsonObject.optString("goods_title");
            goods_thumb = jsonObject.optString("goods_thumb");
        }
    }

    @Override
    public String toString() {
        return "OffShelvesBean{" +
                "goods_id='" + goods_id + '\'' +
                ", wid='" + wid + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                '}';
    }
}
