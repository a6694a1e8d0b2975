package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One banner: its picture, the action a tap starts (actionType with url) and the share texts.
 * Built from JSON (new BannerBean(json)) or by Gson from the same keys, and passed between screens
 * as a Parcelable or a Serializable. Times are in seconds: startTime and endTime bound the
 * banner, serverTime is the server's clock when it was sent and leftTime the seconds it has left.
 */
public class BannerBean implements Parcelable, Serializable {

    public String id;
    public String name;
    public String image_url;
    public int actionType;
    public String url;
    public long startTime;
    public long endTime;
    public long leftTime;
    public long serverTime;
    public int is_share;
    public String share_link;
    public String share_img;
    public String share_title;
    public String share_doc;
    public int width;
    public int height;
    /**
     * 1 shows the popup on every load; otherwise popup_number caps how often it shows (0 means
     * unlimited).
     */
    public int popup_type;
    public int popup_number;
    /**
     * Set by setIsAlways for a banner without a time limit, which is then never counted down.
     */
    private boolean isAlways;

    public BannerBean() {
    }

    /**
     * Missing keys give "" and 0; numbers sent as strings, as in "actionType": "2", are read as
     * numbers.
     */
    public BannerBean(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        image_url = jsonObject.optString("image_url");
        actionType = jsonObject.optInt("actionType");
        url = jsonObject.optString("url");
        startTime = jsonObject.optLong("startTime");
        endTime = jsonObject.optLong("endTime");
        leftTime = jsonObject.optLong("leftTime");
        serverTime = jsonObject.optLong("serverTime");
        is_share = jsonObject.optInt("is_share");
        share_link = jsonObject.optString("share_link");
        share_img = jsonObject.optString("share_img");
        share_title = jsonObject.optString("share_title");
        share_doc = jsonObject.optString("share_doc");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        popup_type = jsonObject.optInt("popup_type");
        popup_number = jsonObject.optInt("popup_number");
    }

    /**
     * True while the server time lies between startTime and endTime and time is left.
     */
    public boolean checkBannerTime() {
        return startTime <= serverTime && serverTime < endTime && leftTime > 0;
    }

    /**
     * Marks a banner that has neither a start nor an end time as always shown, and returns that
     * mark.
     */
    public boolean setIsAlways() {
        isAlways = startTime == 0 && endTime == 0;
        return isAlways;
    }

    public boolean isAlways() {
        return isAlways;
    }

    public long getLeftTime() {
        return leftTime;
    }

    /**
     * Recomputes the seconds left from the current time in seconds, so leftTime reaches 0 at
     * endTime.
     */
    public void changeLeftTime(long currentSeconds) {
        leftTime = endTime - currentSeconds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_share() {
        return is_share;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_doc() {
        return share_doc;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", actionType=" + actionType +
                ", url='" + url + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", leftTime=" + leftTime +
                ", serverTime=" + serverTime +
                ", is_share=" + is_share +
                ", share_link='" + share_link + '\'' +
                ", share_img='" + share_img + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_doc='" + share_doc + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", popup_type=" + popup_type +
                ", popup_number=" + popup_number +
                ", isAlways=" + isAlways +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_url);
        dest.writeInt(this.actionType);
        dest.writeString(this.url);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.leftTime);
        dest.writeLong(this.serverTime);
        dest.writeInt(this.is_share);
        dest.writeString(this.share_link);
        dest.writeString(this.share_img);
        dest.writeString(this.share_title);
        dest.writeString(this.share_doc);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.popup_type);
        dest.writeInt(this.popup_number);
        dest.writeByte(this.isAlways ? (byte) 1 : (byte) 0);
    }

    protected BannerBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image_url = in.readString();
        this.actionType = in.readInt();
        this.url = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.leftTime = in.readLong();
        this.serverTime = in.readLong();
        this.is_share = in.readInt();
        this.share_link = in.readString();
        this.share_img = in.readString();
        this.share_title = in.readString();
        this.share_doc = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.popup_type = in.readInt();
        this.popup_number = in.readInt();
        this.isAlways = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
