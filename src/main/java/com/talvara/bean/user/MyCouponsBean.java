/*
 * Represents one coupon entry, built either from a JSON object or from a Parcel. parseJsonArray
 * turns a JSON array into a list by calling the JSONObject constructor once per index. The
 * Parcelable pair, writeToParcel and the Parcel constructor, move the same fields across in one
 * fixed order. The JSON constructor sets only some of the fields, so the rest stay null or 0 until
 * a setter is called or the bean is rebuilt from a Parcel.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.json.JsonArrayParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements JsonArrayParser for its own type, so any instance, even an empty one from the no-arg
 * constructor, can parse a whole array of coupons.
 */
public class MyCouponsBean implements Parcelable, JsonArrayParser<MyCouponsBean> {

  /**
   * Of the string fields, the JSON constructor sets only coupon_code, start_time, end_time,
   * discount_mode and goods_condition_string; discount_type, user_id, user_type, user_condition,
   * goods_type, goods_condition, platform, flag, start_time_format and end_time_format stay null
   * on a JSON-built bean.
   */
  private String coupon_code;
  private String start_time;
  private String end_time;
  private String discount_type;
  private String discount_mode;
  private String user_id;
  private String user_type;
  private String user_condition;
  private String goods_type;
  private String goods_condition;
  private String platform;
  private String flag;
  private String start_time_format;
  private String end_time_format;
  /**
   * These int flags are read with optInt, so a missing key leaves them at 0.
   */
  private int is_new;
  private int is_shall_expire;
  private int is_only_app;
  private String goods_condition_string;
  /**
   * Both discount lists stay null after JSON parsing when the key is absent or its array is empty;
   * after a Parcel read they are always non-null lists.
   */
  private List<String>discount_over;
  private List<String>discount_save;

  // Not written to or read from the parcel
  private int show_flag_type;


  /**
   * A bean rebuilt from a Parcel returns 0 here, because this field is only filled from JSON or by
   * the setter.
   */
  public int getShow_flag_type() {
    return show_flag_type;
  }

  public void setShow_flag_type(int show_flag_type) {
    this.show_flag_type = show_flag_type;
  }

  @Override
  public List<MyCouponsBean> parseJsonArray(JSONArray jsonArray) {

    // A new list is returned even for null or empty input, so callers never get null back.
    List<MyCouponsBean> myCouponsBeanList = new ArrayList<>();
    if (jsonArray != null && jsonArray.length() > 0) {
      int len = jsonArray.length();
      for (int i = 0; i < len; i++) {
        // optJSONObject yields null for an element that is not an object, and the constructor then
        // leaves every field at its default, so the result has one bean per index; for example
        // [{...}, 5, {...}] gives three beans, the middle one blank.
        myCouponsBeanList.add(new MyCouponsBean(jsonArray.optJSONObject(i)));
      }
    }
    return myCouponsBeanList;
  }

  public String getCoupon_code() {
    return coupon_code;
  }

  public void setCoupon_code(String coupon_code) {
    this.coupon_code = coupon_code;
  }

  public String getStart_time() {
    return start_time;
  }

  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }

  public String getEnd_time() {
    return end_time;
  }

  public void setEnd_time(String end_time) {
    this.end_time = end_time;
  }

  public String getDiscount_type() {
    return discount_type;
  }

  public void setDiscount_type(String discount_type) {
    this.discount_type = discount_type;
  }

  public String getDiscount_mode() {
    return discount_mode;
  }

  public void setDiscount_mode(String discount_mode) {
    this.discount_mode = discount_mode;
  }

  public String getUser_id() {
    return user_id;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public String getUser_type() {
    return user_type;
  }

  public void setUser_type(String user_type) {
    this.user_type = user_type;
  }

  public String getUser_condition() {
    return user_condition;
  }

  public void setUser_condition(String user_condition) {
    this.user_condition = user_condition;
  }

  public String getGoods_type() {
    return goods_type;
  }

  public void setGoods_type(String goods_type) {
    this.goods_type = goods_type;
  }

  public String getGoods_condition() {
    return goods_condition;
  }

  public void setGoods_condition(String goods_condition) {
    this.goods_condition = goods_condition;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public String getFlag() {
    return flag;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public String getStart_time_format() {
    return start_time_format;
  }

  public void setStart_time_format(String start_time_format) {
    this.start_time_format = start_time_format;
  }

  public String getEnd_time_format() {
    return end_time_format;
  }

  public void setEnd_time_format(String end_time_format) {
    this.end_time_format = end_time_format;
  }

  public int getIs_new() {
    return is_new;
  }

  public void setIs_new(int is_new) {
    this.is_new = is_new;
  }

  public int getIs_shall_expire() {
    return is_shall_expire;
  }

  public void setIs_shall_expire(int is_shall_expire) {
    this.is_shall_expire = is_shall_expire;
  }

  public int getIs_only_app() {
    return is_only_app;
  }

  public void setIs_only_app(int is_only_app) {
    this.is_only_app = is_only_app;
  }

  public String getGoods_condition_string() {
    return goods_condition_string;
  }

  public void setGoods_condition_string(String goods_condition_string) {
    this.goods_condition_string = goods_condition_string;
  }

  public List<String> getDiscount_over() {
    return discount_over;
  }

  public void setDiscount_over(List<String> discount_over) {
    this.discount_over = discount_over;
  }

  public List<String> getDiscount_save() {
    return discount_save;
  }

  public void setDiscount_save(List<String> discount_save) {
    this.discount_save = discount_save;
  }

  /**
   * Prints every field except show_flag_type.
   */
  @Override public String toString() {
    return "MyCouponsBean{" +
        "coupon_code='" + coupon_code + '\'' +
        ", start_time='" + start_time + '\'' +
        ", end_time='" + end_time + '\'' +
        ", discount_type='" + discount_type + '\'' +
        ", discount_mode='" + discount_mode + '\'' +
        ", user_id='" + user_id + '\'' +
        ", user_type='" + user_type + '\'' +
        ", user_condition='" + user_condition + '\'' +
        ", goods_type='" + goods_type + '\'' +
        ", goods_condition='" + goods_condition + '\'' +
        ", platform='" + platform + '\'' +
        ", flag='" + flag + '\'' +
        ", start_time_format='" + start_time_format + '\'' +
        ", end_time_format='" + end_time_format + '\'' +
        ", is_new=" + is_new +
        ", is_shall_expire=" + is_shall_expire +
        ", is_only_app=" + is_only_app +
        ", goods_condition_string='" + goods_condition_string + '\'' +
        ", discount_over=" + discount_over +
        ", discount_save=" + discount_save +
        '}';
  }

  @Override
  public int describeContents() {
    // No file descriptors are written to the parcel, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order is a contract with the Parcel constructor: each field must be read back at
    // the same position and with the same type, or every later value shifts into the wrong field.
    dest.writeString(this.coupon_code);
    dest.writeString(this.start_time);
    dest.writeString(this.end_time);
    dest.writeString(this.discount_type);
    dest.writeString(this.discount_mode);
    dest.writeString(this.user_id);
    dest.writeString(this.user_type);
    dest.writeString(this.user_condition);
    dest.writeString(this.goods_type);
    dest.writeString(this.goods_condition);
    dest.writeString(this.platform);
    dest.writeString(this.flag);
    dest.writeString(this.start_time_format);
    dest.writeString(this.end_time_format);
    // The three int flags sit between the time strings and goods_condition_string, and must be
    // read as ints at the same point.
    dest.writeInt(this.is_new);
    dest.writeInt(this.is_shall_expire);
    dest.writeInt(this.is_only_app);
    dest.writeString(this.goods_condition_string);
    dest.writeList(this.discount_over);
    dest.writeList(this.discount_save);
  }

  /**
   * Leaves every field at its default, which is enough for an instance whose only job is to call
   * parseJsonArray.
   */
  public MyCouponsBean() {
  }

  public MyCouponsBean(JSONObject jsonObject) {
    // A null object gives a bean with all defaults instead of an exception.
    if(jsonObject!=null){
      // optString returns an empty string rather than null for a missing key, so the fields set
      // here are never null while the unparsed ones are.
      setCoupon_code(jsonObject.optString("coupon_code"));

      setGoods_condition_string(jsonObject.optString("goods_condition_string"));

      JSONArray jsonArray = jsonObject.optJSONArray("discount_save");
      // The list is set only when the array has at least one element, so an empty JSON array
      // leaves discount_save null rather than empty.
      if(jsonArray!=null && jsonArray.length()>0){
        List<String> list = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
          // optString turns each element into text, so a numeric element 50 is stored as "50".
          list.add(jsonArray.optString(i));
        }
        setDiscount_save(list);
      }

      // The same variable is reused for discount_over, with the same null-on-empty rule.
      jsonArray = jsonObject.optJSONArray("discount_over");
      if(jsonArray!=null && jsonArray.length()>0){
        List<String> list = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
          list.add(jsonArray.optString(i));
        }
        setDiscount_over(list);
      }

      setEnd_time(jsonObject.optString("end_time"));

      // show_flag_type comes only from JSON; it is neither parceled nor included in toString.
      setShow_flag_type(jsonObject.optInt("show_flag_type"));

      setStart_time(jsonObject.optString("start_time"));

      setDiscount_mode(jsonObject.optString("discount_mode"));
      // optInt coerces numeric strings, so "1" becomes 1, and falls back to 0 for missing or
      // non-numeric values.
      setIs_new(jsonObject.optInt("is_new"));
      setIs_shall_expire(jsonObject.optInt("is_shall_expire"));
      setIs_only_app(jsonObject.optInt("is_only_app"));

    }
  }


  /**
   * Reads fields in exactly the order writeToParcel wrote them; show_flag_type is absent on both
   * sides and stays 0.
   */
  protected MyCouponsBean(Parcel in) {
    this.coupon_code = in.readString();
    this.start_time = in.readString();
    this.end_time = in.readString();
    this.discount_type = in.readString();
    this.discount_mode = in.readString();
    this.user_id = in.readString();
    this.user_type = in.readString();
    this.user_condition = in.readString();
    this.goods_type = in.readString();
    this.goods_condition = in.readString();
    this.platform = in.readString();
    this.flag = in.readString();
    this.start_time_format = in.readString();
    this.end_time_format = in.readString();
    this.is_new = in.readInt();
    this.is_shall_expire = in.readInt();
    this.is_only_app = in.readInt();
    this.goods_condition_string = in.readString();
    // Each list is created before readList fills it, so a bean rebuilt from a Parcel always has
    // non-null lists, unlike a JSON-built one.
    this.discount_over = new ArrayList<String>();
    in.readList(this.discount_over, Integer.class.getClassLoader());
    this.discount_save = new ArrayList<String>();
    in.readList(this.discount_save, Integer.class.getClassLoader());
  }

  /**
   * Framework entry point for unmarshalling: createFromParcel delegates to the Parcel constructor,
   * and newArray only allocates an array of the requested size with null slots.
   */
  public static final Parcelable.Creator<MyCouponsBean> CREATOR = new Parcelable.Creator<MyCouponsBean>() {
    @Override
    public MyCouponsBean createFromParcel(Parcel source) {
      return new MyCouponsBean(source);
    }

    @Override public MyCouponsBean[] newArray(int size) {
      return new MyCouponsBean[size];
    }
  };
}
