/*
 * Models a category page (a title, a category id, a tree of categories and two banner lists) and
 * passes it between Android components through Parcel. Each level writes its fields in a fixed
 * order, and its Parcel constructor reads them back in that same order. The category tree is
 * flattened recursively, because every CategoryBean writes its own child list with the same
 * method.
 */
package com.talvara.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvara.bean.product.BannerBean;
import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

@SuppressWarnings("all")
public class CategoryListBean extends NetBaseBean implements Parcelable {

    public String title;
    public String cat_id;
    public List<CategoryBean> category;
    public List<BannerBean> banner;
    public List<BannerBean> guide;

    /**
     * A node in the category tree; child holds the nested level and may itself hold further
     * children, so depth is bounded only by the data.
     */
    public static class CategoryBean extends NetBaseBean implements Parcelable {
        public String cat_id;
        public String code;
        public String cat_name;
        public String recommend_img_addr;
        public String is_ping;
        public String banner_url_type;
        public String banner_is_show;
        public String static_page_name;
        public String weight;
        public String seo_title;
        public String seo_description;
        public String template_id;
        public String have_child;
        public String img_addr;

        public List<CategoryBean> child;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in the Parcel constructor below, string
         * for string; swapping two lines would shift every later field. A null child list is
         * written as a marker and read back as null rather than as an empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cat_id);
            dest.writeString(this.code);
            dest.writeString(this.cat_name);
            dest.writeString(this.recommend_img_addr);
            dest.writeString(this.is_ping);
            dest.writeString(this.banner_url_type);
            dest.writeString(this.banner_is_show);
            dest.writeString(this.static_page_name);
            dest.writeString(this.weight);
            dest.writeString(this.seo_title);
            dest.writeString(this.seo_description);
            dest.writeString(this.template_id);
            dest.writeString(this.have_child);
            dest.writeString(this.img_addr);
            dest.writeTypedList(this.child);
        }

        public CategoryBean() {
        }

        protected CategoryBean(Parcel in) {
            this.cat_id = in.readString();
            this.code = in.readString();
            this.cat_name = in.readString();
            this.recommend_img_addr = in.readString();
            this.is_ping = in.readString();
            this.banner_url_type = in.readString();
            this.banner_is_show = in.readString();
            this.static_page_name = in.readString();
            this.weight = in.readString();
            this.seo_title = in.readString();
            this.seo_description = in.readString();
            this.template_id = in.readString();
            this.have_child = in.readString();
            this.img_addr = in.readString();
            // Reads the nested list with this class's own CREATOR, so each child is rebuilt
            // through the same constructor, down to the leaves.
            this.child = in.createTypedArrayList(CategoryBean.CREATOR);
        }

        public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
            @Override
            public CategoryBean createFromParcel(Parcel source) {
                return new CategoryBean(source);
            }

            @Override
            public CategoryBean[] newArray(int size) {
                return new CategoryBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these five fields travel through the Parcel, in this order; anything else on the object
     * is not restored when it is rebuilt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cat_id);
        dest.writeTypedList(this.category);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.guide);
    }

    public CategoryListBean() {
    }

    protected CategoryListBean(Parcel in) {
        this.title = in.readString();
        this.cat_id = in.readString();
        this.category = in.createTypedArrayList(CategoryBean.CREATOR);
        // banner and guide are rebuilt with BannerBean's CREATOR, so BannerBean must write itself
        // in a form its own creator reads back.
        this.banner = in.createTypedArrayList(BannerBean.CREATOR);
        this.guide = in.createTypedArrayList(BannerBean.CREATOR);
    }

    public static final Creator<CategoryListBean> CREATOR = new Creator<CategoryListBean>() {
        @Override
        public CategoryListBean createFromParcel(Parcel source) {
            return new CategoryListBean(source);
        }

        @Override
        public CategoryListBean[] newArray(int size) {
            return new CategoryListBean[size];
        }
    };
}
