/*
 * Holds one product review (author name, text, time, star count, avatar and a list of picture
 * sets) and parcels it for passing between Android components. writeToParcel and the protected
 * Parcel constructor must keep the same field order. The nested ImgListBean is Serializable so the
 * list can go through Parcel's generic list writing.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewBean extends BaseBean {


    /**
     * time is kept as the string it was given; this class does no parsing or time-zone handling.
     */
    private String username;
    private String content;
    private String time;
    /**
     * star has no range check, so any value that is set or parcelled is kept as it is.
     */
    private int star;
    private String avatar;
    private List<ImgListBean> imgList;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImgListBean> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeInt(this.star);
        dest.writeString(this.avatar);
        // writeList writes each element as a generic value and keeps the list order. ImgListBean
        // implements Serializable, which is what allows its elements to be written here.
        dest.writeList(this.imgList);
    }

    public ReviewBean() {
    }

    protected ReviewBean(Parcel in) {
        this.username = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.star = in.readInt();
        this.avatar = in.readString();
        // A fresh ArrayList is always created before readList fills it, so imgList on a rebuilt
        // bean is never null. The ImgListBean class loader is passed so the elements can be
        // resolved while reading.
        this.imgList = new ArrayList<ImgListBean>();
        in.readList(this.imgList, ImgListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReviewBean> CREATOR = new Parcelable.Creator<ReviewBean>() {
        @Override
        public ReviewBean createFromParcel(Parcel source) {
            return new ReviewBean(source);
        }

        @Override
        public ReviewBean[] newArray(int size) {
            return new ReviewBean[size];
        }
    };

    @Override
    public String toString() {
        return "ReviewBean{" +
                "username='" + username + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", star=" + star +
                ", avatar='" + avatar + '\'' +
                ", imgList=" + imgList +
                '}';
    }

    /**
     * Three string variants of one review picture, stored as given. It is Serializable so that
     * ReviewBean's writeList and readList can carry it.
     */
    public static class ImgListBean implements Serializable {

        private String small_pic;
        private String origin_pic;
        private String big_pic;

        public String getSmall_pic() {
            return small_pic;
        }

        public void setSmall_pic(String small_pic) {
            this.small_pic = small_pic;
        }

        public String getOrigin_pic() {
            return origin_pic;
        }

        public void setOrigin_pic(String origin_pic) {
            this.origin_pic = origin_pic;
        }

        public String getBig_pic() {
            return big_pic;
        }

        public void setBig_pic(String big_pic) {
            this.big_pic = big_pic;
        }

        @Override
        public String toString() {
            return "ImgListBean{" +
                    "small_pic='" + small_pic + '\'' +
                    ", origin_pic='" + origin_pic + '\'' +
                    ", big_pic='" + big_pic + '\'' +
                    '}';
        }
    }
}
