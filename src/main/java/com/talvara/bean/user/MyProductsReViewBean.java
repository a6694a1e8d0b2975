/*
 * Holds one product review: its time, text, order id, overall rating, the reviewer's nickname and
 * avatar, and a list of review images. Getters and setters expose each field without conversion.
 * writeToParcel and the protected Parcel constructor move the fields through a Parcel in one fixed
 * order, and CREATOR is how the framework reaches that constructor.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;
import com.talvara.bean.product.ReviewBean;

import java.util.ArrayList;
import java.util.List;

public class MyProductsReViewBean extends BaseBean {

  private String add_time;
  private String content;
  private String order_id;
  private String rate_overall;
  private String nickName;
  private String avatar;
  /**
   * Null on a bean from the no-arg constructor until set; after a Parcel read it is always a
   * non-null list.
   */
  private List<ReviewBean.ImgListBean> reviewPic;

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getRate_overall() {
    return rate_overall;
  }

  public void setRate_overall(String rate_overall) {
    this.rate_overall = rate_overall;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public List<ReviewBean.ImgListBean> getReviewPic() {
    return reviewPic;
  }

  public void setReviewPic(List<ReviewBean.ImgListBean> reviewPic) {
    this.reviewPic = reviewPic;
  }

  public MyProductsReViewBean() {
  }

  @Override public String toString() {
    return "MyProductsReViewBean{" +
        "add_time='" + add_time + '\'' +
        ", content='" + content + '\'' +
        ", order_id='" + order_id + '\'' +
        ", rate_overall='" + rate_overall + '\'' +
        ", nickName='" + nickName + '\'' +
        ", avatar='" + avatar + '\'' +
        ", reviewPic=" + reviewPic +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Six strings, then the image list; the Parcel constructor must read in this same order and with
   * the same types.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.add_time);
    dest.writeString(this.content);
    dest.writeString(this.order_id);
    dest.writeString(this.rate_overall);
    dest.writeString(this.nickName);
    dest.writeString(this.avatar);
    dest.writeList(this.reviewPic);
  }

  protected MyProductsReViewBean(Parcel in) {
    this.add_time = in.readString();
    this.content = in.readString();
    this.order_id = in.readString();
    this.rate_overall = in.readString();
    this.nickName = in.readString();
    this.avatar = in.readString();
    // The list is created first so readList has a target to fill, and the ImgListBean class loader
    // lets each entry be rebuilt as that type.
    this.reviewPic = new ArrayList<ReviewBean.ImgListBean>();
    in.readList(this.reviewPic, ReviewBean.ImgListBean.class.getClassLoader());
  }

  /**
   * createFromParcel delegates to the Parcel constructor, so any field added to writeToParcel must
   * also be read there, at the same position.
   */
  public static final Parcelable.Creator<MyProductsReViewBean> CREATOR = new Parcelable.Creator<MyProductsReViewBean>() {
    @Override public MyProductsReViewBean createFromParcel(Parcel source) {
      return new MyProductsReViewBean(source);
    }

    @Override public MyProductsReViewBean[] newArray(int size) {
      return new MyProductsReViewBean[size];
    }
  };
}
