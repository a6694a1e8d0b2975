/*
 * Represents one goods item with id, title, name, thumbnail, price text and wid, built from JSON
 * or carried through an Android Parcel. The static readers parse a string, optionally pick a key,
 * and pass each object to the JSON constructor, which rejects null. The Parcel constructor and
 * writeToParcel move the six strings in one fixed order.
 */
package com.talvara.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBean implements Parcelable {

    /**
     * "goods_id": "534947",
     * "goods_title": "Bodycon Loose Halter Evening Party Dress ",
     * "goods_price": "USD 13.00",
     * "wid": "STHV230588",
     * "goods_name": "Evening dress"
     */

    private String goods_id;
    private String goods_title;
    private String goods_name;
    private String goods_thumb;
    private String goods_price;
    private String wid;

    /**
     * Leaves all six fields null until the setters fill them.
     */
    public GoodsBean() {

    }

    /**
     * Throws NullPointerException for null input; missing keys become empty strings. goods_price
     * keeps the text as sent, such as the sample's currency-prefixed value, so it is not a number.
     */
    public GoodsBean(JSONObject jsonObject) {

        if (jsonObject == null) {
            throw new NullPointerException("jsonObject == null");
        }

        goods_id = jsonObject.optString("goods_id");
        goods_title = jsonObject.optString("goods_title");
        goods_name = jsonObject.optString("goods_name");
        goods_thumb = jsonObject.optString("goods_thumb");
        goods_price = jsonObject.optString("goods_price");
        wid = jsonObject.optString("wid");
    }

    /**
     * Returns null when data is not a JSON object; the error is printed, not rethrown.
     */
    public static GoodsBean newGoodsBeanFromData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return new GoodsBean(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GoodsBean newGoodsBeanFromData(String data, String key) {
        try {
            JSONObject json = new JSONObject(data);
            // If key is missing or not an object, optJSONObject yields null and the constructor's
            // NullPointerException escapes, since only JSONException is caught.
            return new GoodsBean(json.optJSONObject(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GoodsBean> arrayGoodsBeanFromData(String data, String key) {
        try {
            JSONObject json = new JSONObject(data);
            // The keyed value is passed on as text; a missing key gives an empty string, which the
            // array reader cannot parse, so the result is null.
            return arrayGoodsBeanFromData(json.optString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<GoodsBean> arrayGoodsBeanFromData(String data) {
        try {
            JSONArray json = new JSONArray(data);
            List<GoodsBean> datas = new ArrayList<>();
            int imax = json.length();
            for (int i = 0; i < imax; ++i) {
                // Non-object elements are skipped, which also keeps null from reaching the
                // throwing constructor.
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject != null) {
                    datas.add(new GoodsBean(jsonObject));
                }
            }
            return datas;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    /**
     * Lists the six fields in declaration order, each quoted, for logs.
     */
    @Override
    public String toString() {
        return "GoodsBean{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", wid='" + wid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor below; changing one
     * without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_title);
        dest.writeString(this.goods_name);
        dest.writeString(this.goods_thumb);
        dest.writeString(this.goods_price);
        dest.writeString(this.wid);
    }

    /**
     * Reads the six strings back in the same order writeToParcel wrote them.
     */
    protected GoodsBean(Parcel in) {
        this.goods_id = in.readString();
        this.goods_title = in.readString();
        this.goods_name = in.readString();
        this.goods_thumb = in.readString();
        this.goods_price = in.readString();
        this.wid = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor and sizes arrays for Parcel's typed array
     * reads.
     */
    public static final Parcelable.Creator<GoodsBean> CREATOR = new Parcelable.Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
