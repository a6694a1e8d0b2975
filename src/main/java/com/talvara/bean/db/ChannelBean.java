/*
 * Holds one channel record, filled either from a JSON object or from a Parcel so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the six fields
 * in the same order, because Parcel data carries no field names. The JSON constructor never sets
 * id; id is set only through setId or a Parcel.
 */
package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 渠道
 */
public final class ChannelBean implements Parcelable {
    private Long id;
    private String cha_id;
    private String code;
    private String name;
    private String type;
    private String content;

    public ChannelBean() {
    }

    /**
     * A null object leaves every field null. For a non-null object, optString returns "" for a
     * missing key, so absent keys become empty strings rather than null.
     */
    public ChannelBean(JSONObject object) {
        if (object != null) {
            setName(object.optString("name"));
            setCha_id(object.optString("cha_id"));
            setCode(object.optString("code"));
            setType(object.optString("type"));
            setContent(object.optString("content"));
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCha_id() {
        return cha_id;
    }

    public void setCha_id(String cha_id) {
        this.cha_id = cha_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nullable Long id is written with writeValue, which stores a type tag along with the
        // value so that null survives the round trip. The Parcel constructor reads it back with
        // readValue.
        dest.writeValue(this.id);
        dest.writeString(this.cha_id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.content);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    protected ChannelBean(Parcel in) {
        // readValue returns either the boxed Long or null, matching what writeValue stored.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.cha_id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.content = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel;
     * newArray only allocates an array of empty slots.
     */
    public static final Parcelable.Creator<ChannelBean> CREATOR = new Parcelable.Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel source) {
            return new ChannelBean(source);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };

    @Override
    public String toString() {
        return "ChannelBean{" +
                "id=" + id +
                ", cha_id='" + cha_id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
