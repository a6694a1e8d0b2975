/*
 * Describes an app version (version name, download url, content text) plus a status code and
 * message, built from a JSON response or from a Parcel. The JSON constructor reads status at the
 * top level and the three version fields from a nested data object. writeToParcel and the Parcel
 * constructor must keep the same field order, or fields come back shifted.
 */
package com.talvara.bean.system;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.json.JsonObjectParser;

import org.json.JSONObject;

public class VersionBean implements Parcelable, JsonObjectParser<VersionBean> {

    public String version;
    public String url;
    public String content;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int status;
    public String message;

    public VersionBean() {
    }

    /**
     * Throws on a null object rather than returning an empty bean; optInt gives 0 when status is
     * absent, and message is never read here, so it stays null.
     */
    public VersionBean(JSONObject jsonObject) {
        if (null == jsonObject) {
            throw new NullPointerException("jsonObject == null");
        }
        status = jsonObject.optInt("status");
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        // Without a data object the three version fields stay null; with one, any missing key
        // becomes an empty string through optString.
        if (jsonObjectData != null) {
            version = jsonObjectData.optString("version");
            url = jsonObjectData.optString("url");
            content = jsonObjectData.optString("content");
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public VersionBean parseJsonObject(JSONObject jsonObject) {
        return new VersionBean(jsonObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order version, url, content, status, message must match the reads in the Parcel
        // constructor below.
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeString(this.message);
    }

    protected VersionBean(Parcel in) {
        this.version = in.readString();
        this.url = in.readString();
        this.content = in.readString();
        this.status = in.readInt();
        this.message = in.readString();
    }

    /**
     * Lets Android rebuild beans from a Parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        public VersionBean createFromParcel(Parcel source) {
            return new VersionBean(source);
        }

        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
