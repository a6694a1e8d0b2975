package com.talvara.bean.db;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 汇率: a currency with its code, symbol, rate against the shop's base price and the number of
 * decimals its prices show. Stored by ExchangeBeanDao and read from the server's JSON under the
 * keys "code", "symbol", "rate" and "exponent".
 */
public class ExchangeBean implements Parcelable, Serializable {
    private Long id;
    private String code;
    private String symbol;
    private double rate;
    /**
     * Decimals shown for this currency; 0 rounds prices to whole units.
     */
    public int exponent;

    public ExchangeBean() {
    }

    /**
     * Used by ExchangeBeanDao.readEntity, whose arguments follow this parameter order.
     */
    public ExchangeBean(Long id, String code, String symbol, double rate, int exponent) {
        this.id = id;
        this.code = code;
        this.symbol = symbol;
        this.rate = rate;
        this.exponent = exponent;
    }

    /**
     * A currency that is not stored yet, such as the one kept in the preferences.
     */
    public ExchangeBean(String symbol, double rate, String code, int exponent) {
        this.symbol = symbol;
        this.rate = rate;
        this.code = code;
        this.exponent = exponent;
    }

    /**
     * Reads one currency object. A missing rate or exponent takes the same defaults as
     * CurrencyManager (1.0 and 2). A null object throws NullPointerException.
     */
    public ExchangeBean(JSONObject object) {
        this.code = object.optString("code");
        this.symbol = object.optString("symbol");
        this.rate = object.optDouble("rate", 1.0);
        this.exponent = object.optInt("exponent", 2);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getExponent() {
        return exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    /**
     * Two beans are the same currency when their codes match, whatever their row ids or rates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExchangeBean)) {
            return false;
        }
        ExchangeBean that = (ExchangeBean) o;
        return code != null ? code.equals(that.code) : that.code == null;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ExchangeBean{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", symbol='" + symbol + '\'' +
                ", rate=" + rate +
                ", exponent=" + exponent +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. writeValue keeps a null id.
        dest.writeValue(this.id);
        dest.writeString(this.code);
        dest.writeString(this.symbol);
        dest.writeDouble(this.rate);
        dest.writeInt(this.exponent);
    }

    protected ExchangeBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.code = in.readString();
        this.symbol = in.readString();
        this.rate = in.readDouble();
        this.exponent = in.readInt();
    }

    public static final Creator<ExchangeBean> CREATOR = new Creator<ExchangeBean>() {
        @Override
        public ExchangeBean createFromParcel(Parcel source) {
            return new ExchangeBean(source);
        }

        @Override
        public ExchangeBean[] newArray(int size) {
            return new ExchangeBean[size];
        }
    };
}
