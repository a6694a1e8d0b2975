/*
 * Describes one shipping option with its fees, tracking flags and two selection flags; a bean can
 * be built from JSON, copied from another bean or rebuilt from a Parcel. The nine wire fields are
 * parcelled in a fixed order that the Parcel constructor mirrors, while checked and
 * isSelectTrackingFee exist only in memory. Two predicates test the option's id against fixed
 * strings.
 */
package com.talvara.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

public class ShippingBean extends BaseBean {

    public ShippingBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. checked and
     * isSelectTrackingFee are not in the parcel, so here they keep their false initial values.
     */
    protected ShippingBean(Parcel in) {
        this.need_traking = in.readInt();
        this.ship_desc = in.readString();
        this.ship_name = in.readString();
        this.id = in.readString();
        this.ship_save = in.readString();
        this.shipping_fee = in.readDouble();
        this.sort_order = in.readString();
        this.has_tracking_info = in.readInt();
        this.tracking_fee = in.readDouble();
    }


    /**
     * shipping must be non-null, because its fields are read directly. Every field is copied,
     * including the two selection flags that parcelling leaves out. All fields are strings or
     * primitives, so calling setters on one bean never changes the other.
     */
    public ShippingBean(ShippingBean shipping) {
        this.id = shipping.id;
        this.need_traking = shipping.need_traking;
        this.ship_desc = shipping.ship_desc;
        this.ship_name = shipping.ship_name;
        this.ship_save = shipping.ship_save;
        this.shipping_fee = shipping.shipping_fee;
        this.sort_order = shipping.sort_order;
        this.has_tracking_info = shipping.has_tracking_info;
        this.tracking_fee = shipping.tracking_fee;
        this.checked = shipping.checked;
        this.isSelectTrackingFee = shipping.isSelectTrackingFee;
    }

    /**
     * A null json leaves every field at its default: null strings, 0 and false. When shipping_fee
     * or tracking_fee is missing or not numeric, optDouble returns NaN rather than 0, so any sum
     * that uses these fees becomes NaN. On this path the string fields are always non-null.
     */
    public ShippingBean(JSONObject json) {
        if (json != null) {
            setSort_order(json.optString("sort_order"));
            setShipping_fee(json.optDouble("shipping_fee"));
            setShip_save(json.optString("ship_save"));
            setShip_name(json.optString("ship_name"));
            setShip_desc(json.optString("ship_desc"));
            setTracking_fee(json.optDouble("tracking_fee"));
            setHas_tracking_info(json.optInt("has_tracking_info"));
            setNeed_traking(json.optInt("need_traking"));
            setId(json.optString("id"));
        }
    }

    private int need_traking;
    private String ship_desc;
    private String ship_name;
    private String id;
    private String ship_save;
    private double shipping_fee;
    private String sort_order;
    private int has_tracking_info;
    private double tracking_fee;

    /**
     * Field initializers run before any constructor body, whatever their place in the file, so
     * every constructor except the copy constructor starts with both flags false.
     */
    private boolean checked = false;
    private boolean isSelectTrackingFee = false;

    /**
     * Returns true only when id is exactly "5". Because equals is called on the literal, a null id
     * gives false instead of throwing.
     */
    public final boolean isCodShipping() {
        return "5".equals(id);
    }

    /**
     * Uses the same test against "3", and a null id again gives false.
     */
    public boolean isCheckTaxId() {
        return "3".equals(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNeed_traking() {
        return need_traking;
    }

    public void setNeed_traking(int need_traking) {
        this.need_traking = need_traking;
    }

    public String getShip_desc() {
        return ship_desc;
    }

    public void setShip_desc(String ship_desc) {
        this.ship_desc = ship_desc;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShip_save() {
        return ship_save;
    }

    public void setShip_save(String ship_save) {
        this.ship_save = ship_save;
    }

    public double getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(double shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public int getHas_tracking_info() {
        return has_tracking_info;
    }

    public void setHas_tracking_info(int has_tracking_info) {
        this.has_tracking_info = has_tracking_info;
    }

    public double getTracking_fee() {
        return tracking_fee;
    }

    public void setTracking_fee(double tracking_fee) {
        this.tracking_fee = tracking_fee;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectTrackingFee() {
        return isSelectTrackingFee;
    }

    public void setSelectTrackingFee(boolean selectTrackingFee) {
        isSelectTrackingFee = selectTrackingFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel contract shared with the Parcel constructor. Changing one side
        // without the other shifts every following value, and each double and int must stay in the
        // same slot on both sides.
        dest.writeInt(this.need_traking);
        dest.writeString(this.ship_desc);
        dest.writeString(this.ship_name);
        dest.writeString(this.id);
        dest.writeString(this.ship_save);
        dest.writeDouble(this.shipping_fee);
        dest.writeString(this.sort_order);
        dest.writeInt(this.has_tracking_info);
        dest.writeDouble(this.tracking_fee);
    }

    @Override
    public String toString() {
        return "ShippingBean{" +
                "id='" + id + '\'' +
                ", need_traking=" + need_traking +
                ", ship_desc='" + ship_desc + '\'' +
                ", ship_name='" + ship_name + '\'' +
                ", ship_save='" + ship_save + '\'' +
                ", shipping_fee=" + shipping_fee +
                ", sort_order='" + sort_order + '\'' +
                ", has_tracking_info=" + has_tracking_info +
                ", tracking_fee=" + tracking_fee +
                ", checked=" + checked +
                ", isSelectTrackingFee=" + isSelectTrackingFee +
                '}';
    }

    public static final Parcelable.Creator<ShippingBean> CREATOR = new Parcelable.Creator<ShippingBean>() {
        @Override
        public ShippingBean createFromParcel(Parcel source) {
            return new ShippingBean(source);
        }

        @Override
        public ShippingBean[] newArray(int size) {
            return new ShippingBean[size];
        }
    };
}
