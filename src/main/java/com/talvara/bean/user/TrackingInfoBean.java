/*
 * Holds one shipment: the carrier name and number, the goods shipped and the list of tracking
 * entries. The JSON constructor builds the nested GoodsBean and TrackingBean lists itself, and
 * parseJsonArray applies that constructor to each element of a server array. Parceling writes the
 * goods list, the two strings and then the tracking list. The Parcel constructor reads them back
 * in that order, using each element type's CREATOR.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.logger.Logger;
import com.talvara.json.JsonArrayParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流跟踪数据
 */

public class TrackingInfoBean implements Parcelable, JsonArrayParser<TrackingInfoBean> {

    private List<GoodsBean> goodsList;
    private String shippingName;
    private String shippingNo;
    private List<TrackingBean> trackingMessage;

    public TrackingInfoBean() {
    }

    public List<GoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }

    public List<TrackingBean> getTrackingMessage() {
        return trackingMessage;
    }

    public void setTrackingMessage(List<TrackingBean> trackingMessage) {
        this.trackingMessage = trackingMessage;
    }

    @Override
    public String toString() {
        return "TrackingInfoBean{" +
                "goodsList=" + goodsList +
                ", shippingName='" + shippingName + '\'' +
                ", shippingNo='" + shippingNo + '\'' +
                ", trackingMessage=" + trackingMessage +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.goodsList);
        dest.writeString(this.shippingName);
        dest.writeString(this.shippingNo);
        dest.writeTypedList(this.trackingMessage);
    }

    protected TrackingInfoBean(Parcel in) {
        this.goodsList = in.createTypedArrayList(GoodsBean.CREATOR);
        this.shippingName = in.readString();
        this.shippingNo = in.readString();
        this.trackingMessage = in.createTypedArrayList(TrackingBean.CREATOR);
    }

    public static final Parcelable.Creator<TrackingInfoBean> CREATOR = new Parcelable.Creator<TrackingInfoBean>() {
        @Override
        public TrackingInfoBean createFromParcel(Parcel source) {
            return new TrackingInfoBean(source);
        }

        @Override
        public TrackingInfoBean[] newArray(int size) {
            return new TrackingInfoBean[size];
        }
    };

    public TrackingInfoBean(JSONObject jsonObject) {
        // When jsonObject is null nothing is set, so both lists stay null. Otherwise each list is
        // always built, and it is empty when its key is absent.
        if (null != jsonObject) {
            setShippingName(jsonObject.optString("shipping_name"));
            setShippingNo(jsonObject.optString("shipping_no"));
            // Logs only the parsed shipping name, under a fixed label, before the lists are built.
            Logger.debug("couponsBean===>>", new Object[]{getShippingName()});

            //物流商品
            List<GoodsBean> goodsBeans = new ArrayList<>();
            JSONArray arrBean = jsonObject.optJSONArray("goods_list");
            for (int i = 0; null != arrBean && i < arrBean.length(); i++) {
                JSONObject obj = arrBean.optJSONObject(i);
                GoodsBean bean = new GoodsBean(obj);
                goodsBeans.add(bean);
            }
            setGoodsList(goodsBeans);


            //物流跟踪
            List<TrackingBean> trackingBeans = new ArrayList<>();
            // Tracking entries come from the camel-case key trackingMessage, unlike the snake-case
            // keys used for the other fields.
            JSONArray arrtBean = jsonObject.optJSONArray("trackingMessage");
            for (int i = 0; null != arrtBean && i < arrtBean.length(); i++) {
                JSONObject obj = arrtBean.optJSONObject(i);
                TrackingBean bean = new TrackingBean(obj);
                trackingBeans.add(bean);
            }
            setTrackingMessage(trackingBeans);
        }
    }

    @Override
    public List<TrackingInfoBean> parseJsonArray(JSONArray jsonArray) {
        List<TrackingInfoBean> infoBeans = new ArrayList<>();
        if (null != jsonArray && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                infoBeans.add(new TrackingInfoBean(jsonArray.optJSONObject(i)));
            }
        }
        return infoBeans;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
