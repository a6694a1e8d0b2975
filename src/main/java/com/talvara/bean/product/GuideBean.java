/*
 * Carries one entry with nine string fields: an image address, an id, a name, an action type, a
 * link, and start, end, remaining and server times. It can be built from explicit values, from a
 * JSON object, or from a Parcel written by writeToParcel, and CREATOR lets Android rebuild it when
 * it is passed between components. All times stay strings exactly as received; nothing here parses
 * or compares them.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

/**
 *  导流页Bean
 */

public class GuideBean extends BaseBean {

    //结束时间
    private String endTime;
    //图片地址
    private String image_url;
    //图片id or 连接id
    private String id;
    //剩余时间
    private String leftTime;
    //名称
    private String  name;
    //操作类型
    private String actionType;
    //服务器时间
    private String serverTime;
    //开始时间
    private String startTime;
    //连接
    private String url;


    /**
     * Assigns all nine values as given, nulls included; since every parameter is a String, swapped
     * arguments still compile and simply land in the wrong fields.
     */
    public GuideBean(String endTime, String image_url, String id, String leftTime, String name, String actionType, String serverTime, String startTime, String url) {
        this.endTime = endTime;
        this.image_url = image_url;
        this.id = id;
        this.leftTime = leftTime;
        this.name = name;
        this.actionType = actionType;
        this.serverTime = serverTime;
        this.startTime = startTime;
        this.url = url;
    }

    public GuideBean(JSONObject guideJson){
        // Unlike GoodsBean, a null object throws NullPointerException instead of yielding an empty
        // bean.
        if (guideJson==null) throw  new NullPointerException("guideJson == null");
        // Missing keys become empty strings through optString, so a bean parsed from {} has nine
        // empty fields rather than nulls.
        this.endTime = guideJson.optString("endTime");
        this.image_url = guideJson.optString("image_url");
        this.id = guideJson.optString("id");
        this.leftTime = guideJson.optString("leftTime");
        this.name = guideJson.optString("name");
        this.actionType = guideJson.optString("actionType");
        this.serverTime = guideJson.optString("serverTime");
        this.startTime = guideJson.optString("startTime");
        this.url = guideJson.optString("url");
    }
    @Override
    public String toString() {
        // Each label carries its type in parentheses, such as endTime(String)='x', and the text
        // ends with a space after the closing brace.
        return "GuideBean{" +
                "endTime(String)='" + endTime + '\'' +
                ", image_url(String)='" + image_url + '\'' +
                ", id(String)='" + id + '\'' +
                ", leftTime(String)='" + leftTime + '\'' +
                ", name(String)='" + name + '\'' +
                ", actionType(String)='" + actionType + '\'' +
                ", serverTime(String)='" + serverTime + '\'' +
                ", startTime(String)='" + startTime + '\'' +
                ", url(String)='" + url + '\'' +
                "} ";
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a field here without the same change there shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endTime);
        dest.writeString(this.image_url);
        dest.writeString(this.id);
        dest.writeString(this.leftTime);
        dest.writeString(this.name);
        dest.writeString(this.actionType);
        dest.writeString(this.serverTime);
        dest.writeString(this.startTime);
        dest.writeString(this.url);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; readString returns null for
     * a string written as null, so null fields survive the round trip.
     */
    protected GuideBean(Parcel in) {
        this.endTime = in.readString();
        this.image_url = in.readString();
        this.id = in.readString();
        this.leftTime = in.readString();
        this.name = in.readString();
        this.actionType = in.readString();
        this.serverTime = in.readString();
        this.startTime = in.readString();
        this.url = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances when unparcelling; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<GuideBean> CREATOR = new Parcelable.Creator<GuideBean>() {
        @Override
        public GuideBean createFromParcel(Parcel source) {
            return new GuideBean(source);
        }

        @Override
        public GuideBean[] newArray(int size) {
            return new GuideBean[size];
        }
    };
}
