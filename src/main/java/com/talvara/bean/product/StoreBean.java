/*
 * Carries one store's identity, status, three scores and banner settings, all as strings, and can
 * be built from JSON or from a Parcel. All sixteen fields travel through writeToParcel and the
 * public Parcel constructor in one shared order, and CREATOR rebuilds beans through that
 * constructor. toString prints every field and then the base class's own text.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

public class StoreBean extends BaseBean {

    /**
     * Leaves all sixteen fields null. The JSON constructor differs: it fills every field with a
     * non-null string.
     */
    public StoreBean() {
    }

    /**
     * Reads all sixteen fields in the order writeToParcel writes them.
     */
    public StoreBean(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.status = in.readString();
        this.level = in.readString();
        this.is_ping = in.readString();
        this.product_score = in.readString();
        this.service_score = in.readString();
        this.logistics_score = in.readString();
        // A new field must be read here at the same position where writeToParcel writes it. Adding
        // it at the end of both methods keeps every existing position unchanged.
        this.banner_pic = in.readString();
        this.banner_url_type = in.readString();
        this.banner_url = in.readString();
        this.banner_is_show = in.readString();
        this.static_page_name = in.readString();
        this.app_bottom_pic = in.readString();
    }

    /**
     * A null json leaves every field null. Otherwise each key is read with optString, which
     * returns a non-null string for a missing key and the string form of a number or boolean, so a
     * score sent as 4.8 is stored as "4.8".
     */
    public StoreBean(JSONObject json) {
        if (json!=null){
            setId(json.optString("id"));
            setCode(json.optString("code"));
            setName(json.optString("name"));
            setPic(json.optString("pic"));
            setStatus(json.optString("status"));
            setLevel(json.optString("level"));
            setIs_ping(json.optString("is_ping"));
            setProduct_score(json.optString("product_score"));
            setService_score(json.optString("service_score"));
            setLogistics_score(json.optString("logistics_score"));
            setBanner_pic(json.optString("banner_pic"));
            setBanner_url_type(json.optString("banner_url_type"));
            setBanner_url(json.optString("banner_url"));
            setBanner_is_show(json.optString("banner_is_show"));
            setStatic_page_name(json.optString("static_page_name"));
            setApp_bottom_pic(json.optString("app_bottom_pic"));
        }
    }

    /**
     * All sixteen fields are strings, including the scores and the is_ping and banner_is_show
     * values, and no method in this class parses, validates or normalises them.
     */
    private String id;
    private String code;
    private String name;
    private String pic;
    private String status;

    private String level;
    private String is_ping;
    /**
     * The three scores are separate strings, and no combined value is computed here; each keeps
     * whatever form the JSON carried.
     */
    private String product_score;
    private String service_score;
    private String logistics_score;

    /**
     * Banner fields come from JSON; writeToParcel carries them too.
     */
    private String banner_pic;
    /**
     * banner_url_type, banner_url and banner_is_show are kept as raw strings, and this class
     * neither builds nor checks the banner link.
     */
    private String banner_url_type;
    private String banner_url;
    private String banner_is_show;
    private String static_page_name;
    private String app_bottom_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIs_ping() {
        return is_ping;
    }

    public void setIs_ping(String is_ping) {
        this.is_ping = is_ping;
    }

    public String getProduct_score() {
        return product_score;
    }

    public void setProduct_score(String product_score) {
        this.product_score = product_score;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getLogistics_score() {
        return logistics_score;
    }

    public void setLogistics_score(String logistics_score) {
        this.logistics_score = logistics_score;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getBanner_url_type() {
        return banner_url_type;
    }

    public void setBanner_url_type(String banner_url_type) {
        this.banner_url_type = banner_url_type;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getBanner_is_show() {
        return banner_is_show;
    }

    public void setBanner_is_show(String banner_is_show) {
        this.banner_is_show = banner_is_show;
    }

    public String getStatic_page_name() {
        return static_page_name;
    }

    public void setStatic_page_name(String static_page_name) {
        this.static_page_name = static_page_name;
    }

    public String getApp_bottom_pic() {
        return app_bottom_pic;
    }

    public void setApp_bottom_pic(String app_bottom_pic) {
        this.app_bottom_pic = app_bottom_pic;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all sixteen values as strings, nulls included: writeString accepts null, and
        // readString returns it as null.
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.status);
        dest.writeString(this.level);
        dest.writeString(this.is_ping);
        dest.writeString(this.product_score);
        dest.writeString(this.service_score);
        dest.writeString(this.logistics_score);
        dest.writeString(this.banner_pic);
        dest.writeString(this.banner_url_type);
        dest.writeString(this.banner_url);
        dest.writeString(this.banner_is_show);
        dest.writeString(this.static_page_name);
        dest.writeString(this.app_bottom_pic);
    }

    /**
     * createFromParcel uses the public Parcel constructor, so its results carry all sixteen
     * parcelled fields.
     */
    public static final Parcelable.Creator<StoreBean> CREATOR = new Parcelable.Creator<StoreBean>() {
        @Override
        public StoreBean createFromParcel(Parcel source) {
            return new StoreBean(source);
        }

        @Override
        public StoreBean[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires for
            // typed arrays.
            return new StoreBean[size];
        }
    };

    @Override
    public String toString() {
        // Appends super.toString() after the closing brace, so the output also contains whatever
        // the base class prints. A null field shows as 'null'.
        return "StoreBean{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", status='" + status + '\'' +
                ", level='" + level + '\'' +
                ", is_ping='" + is_ping + '\'' +
                ", product_score='" + product_score + '\'' +
                ", service_score='" + service_score + '\'' +
                ", logistics_score='" + logistics_score + '\'' +
                ", banner_pic='" + banner_pic + '\'' +
                ", banner_url_type='" + banner_url_type + '\'' +
                ", banner_url='" + banner_url + '\'' +
                ", banner_is_show='" + banner_is_show + '\'' +
                ", static_page_name='" + static_page_name + '\'' +
                ", app_bottom_pic='" + app_bottom_pic + '\'' +
                "} " + super.toString();
    }
}
