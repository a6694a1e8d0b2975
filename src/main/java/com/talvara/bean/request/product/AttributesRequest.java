/*
 * Parcelable bean holding a category id, built directly or rebuilt from a Parcel. It extends
 * BaseBean rather than BaseRequest, so none of BaseRequest's constructor setup applies.
 * writeToParcel and the Parcel constructor must stay in step, each handling just cat_id as one
 * string.
 */
package com.talvara.bean.request.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

public class AttributesRequest extends BaseBean {

    private String cat_id;


    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    @Override
    public String toString() {
        // Adds to the superclass text; for example, cat_id 12 gives that text followed by
        // AttributesResponse{cat_id=12}.
        return super.toString() + "AttributesResponse{" +
                "cat_id=" + cat_id +
                '}';
    }

    public AttributesRequest(String cat_id) {

        this.cat_id = cat_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cat_id);
    }

    protected AttributesRequest(Parcel in) {
        this.cat_id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<AttributesRequest> CREATOR = new Parcelable.Creator<AttributesRequest>() {
        @Override
        public AttributesRequest createFromParcel(Parcel source) {
            return new AttributesRequest(source);
        }

        @Override
        public AttributesRequest[] newArray(int size) {
            return new AttributesRequest[size];
        }
    };
}
