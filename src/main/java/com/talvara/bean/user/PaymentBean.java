/*
 * Holds one payment method's fields. They are filled from a server JSON object or from a Parcel,
 * and written back to a Parcel in the same order the Parcel constructor reads them. isCodPayment
 * and isOptional turn the raw pay code and integer flag into booleans for callers. equals and
 * hashCode both cover all nine fields, so two beans parsed from the same JSON compare equal and
 * hash alike.
 */
package com.talvara.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvatec.library.bean.base.BaseBean;

import org.json.JSONObject;

/**
 * 支付方式信息
 */


public class PaymentBean extends BaseBean {
    private String pay_code;
    private String pay_desc;
    private String pay_id;
    private String pay_name;
    private String pay_discount;
    /**
     * Read with optDouble, so a JSON object without a poundage key leaves this as NaN rather than
     * 0.
     */
    private double poundage;
    /**
     * Raw integer flag. Only the value 1 counts as optional in isOptional(), so a missing key
     * (optInt gives 0) or any other number reads as not optional.
     */
    private int isOptional;
    //支付帮助信息
    private String paymentHelp;
    private String fractionsType;

    /**
     * 是否是货到付款
     */
    public final boolean isCodPayment() {
        // Putting the constant first keeps a null pay_code from throwing; the method then returns
        // false. The match ignores case, so "COD" and "Cod" both count.
        return "cod".equalsIgnoreCase(pay_code);
    }

    public String getPayCode() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getPay_desc() {
        return pay_desc;
    }

    public void setPay_desc(String pay_desc) {
        this.pay_desc = pay_desc;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getPay_discount() {
        return pay_discount;
    }

    public void setPay_discount(String pay_discount) {
        this.pay_discount = pay_discount;
    }

    public double getPoundage() {
        return poundage;
    }

    public void setPoundage(double poundage) {
        this.poundage = poundage;
    }

    public boolean isOptional() {
        return isOptional == 1;
    }

    public int getIsOptional() {
        return isOptional;
    }

    public void setIsOptional(int isOptional) {
        this.isOptional = isOptional;
    }

    public String getPaymentHelp() {
        return paymentHelp;
    }

    public void setPaymentHelp(String paymentHelp) {
        this.paymentHelp = paymentHelp;
    }

    public String getFractionsType() {
        return fractionsType;
    }

    public void setFractionsType(String fractionsType) {
        this.fractionsType = fractionsType;
    }

    public PaymentBean() {
    }

    @Override
    public String toString() {
        return "PaymentBean{" +
                "pay_code='" + pay_code + '\'' +
                ", pay_desc='" + pay_desc + '\'' +
                ", pay_id='" + pay_id + '\'' +
                ", pay_name='" + pay_name + '\'' +
                ", pay_discount='" + pay_discount + '\'' +
                ", poundage=" + poundage +
                ", isOptional=" + isOptional +
                ", paymentHelp='" + paymentHelp + '\'' +
                "，fractionsType" + fractionsType + '\'' +
                "} " + super.toString();
    }

    /**
     * optString yields an empty string, not null, for a missing key, so string fields parsed here
     * are never null. The help text comes from the key pay_help and fractionsType from
     * fractions_type. A null jsonObject leaves every field at its default: null strings, 0 and
     * 0.0.
     */
    public PaymentBean(JSONObject jsonObject) {
        if (null != jsonObject) {
            setPay_code(jsonObject.optString("pay_code"));
            setPay_desc(jsonObject.optString("pay_desc"));
            setPay_name(jsonObject.optString("pay_name"));
            setPay_id(jsonObject.optString("pay_id"));
            setPay_discount(jsonObject.optString("pay_discount"));
            setIsOptional(jsonObject.optInt("isOptional"));
            setPoundage(jsonObject.optDouble("poundage"));
            setPaymentHelp(jsonObject.optString("pay_help"));
            setFractionsType(jsonObject.optString("fractions_type"));
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the same nine values
        // in the same order and types, so a field must be added, removed or moved in both places
        // at once.
        dest.writeString(this.pay_code);
        dest.writeString(this.pay_desc);
        dest.writeString(this.pay_id);
        dest.writeString(this.pay_name);
        dest.writeString(this.pay_discount);
        dest.writeDouble(this.poundage);
        dest.writeInt(this.isOptional);
        dest.writeString(this.paymentHelp);
        dest.writeString(this.fractionsType);
    }

    protected PaymentBean(Parcel in) {
        this.pay_code = in.readString();
        this.pay_desc = in.readString();
        this.pay_id = in.readString();
        this.pay_name = in.readString();
        this.pay_discount = in.readString();
        this.poundage = in.readDouble();
        this.isOptional = in.readInt();
        this.paymentHelp = in.readString();
        this.fractionsType = in.readString();
    }

    public static final Parcelable.Creator<PaymentBean> CREATOR = new Parcelable.Creator<PaymentBean>() {
        @Override
        public PaymentBean createFromParcel(Parcel source) {
            return new PaymentBean(source);
        }

        @Override
        public PaymentBean[] newArray(int size) {
            return new PaymentBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PaymentBean that = (PaymentBean) o;

        // Double.compare is used instead of == so that two NaN poundage values, as left by a
        // missing JSON key, still compare equal. It also treats 0.0 and -0.0 as different, which
        // matches doubleToLongBits in hashCode.
        return Double.compare(that.poundage, poundage) == 0 && isOptional == that.isOptional
                && (pay_code != null ? pay_code.equals(that.pay_code) : that.pay_code == null)
                && (pay_desc != null ? pay_desc.equals(that.pay_desc) : that.pay_desc == null)
                && (pay_id != null ? pay_id.equals(that.pay_id) : that.pay_id == null)
                && (pay_name != null ? pay_name.equals(that.pay_name) : that.pay_name == null)
                && (pay_discount != null ? pay_discount.equals(that.pay_discount) : that.pay_discount == null)
                && (fractionsType != null ? fractionsType.equals(that.fractionsType) : that.fractionsType == null)
                && (paymentHelp != null ? paymentHelp.equals(that.paymentHelp) : that.paymentHelp == null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = pay_code != null ? pay_code.hashCode() : 0;
        result = 31 * result + (pay_desc != null ? pay_desc.hashCode() : 0);
        result = 31 * result + (pay_id != null ? pay_id.hashCode() : 0);
        result = 31 * result + (pay_name != null ? pay_name.hashCode() : 0);
        result = 31 * result + (pay_discount != null ? pay_discount.hashCode() : 0);
        temp = Double.doubleToLongBits(poundage);
        // Folds the 64-bit pattern of poundage into 32 bits by XOR-ing its high half onto its low
        // half. For poundage 1.0 the bits are 0x3FF0000000000000, which gives 0x3FF00000 before
        // the multiply-add.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + isOptional;
        result = 31 * result + (paymentHelp != null ? paymentHelp.hashCode() : 0);
        result = 31 * result + (fractionsType != null ? fractionsType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
