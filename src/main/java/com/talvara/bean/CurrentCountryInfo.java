package com.talvara.bean;

import com.talvara.bean.db.CountryNewBean;
import com.talvara.remote.config.base.NetBaseBean;

/**
 * The country the app currently shops for: either the one the server locates, or the one the user
 * picked.
 */
public class CurrentCountryInfo extends NetBaseBean {

    public String country_id;
    public String country_code;
    public String country_name;
    public String picture;

    public CurrentCountryInfo() {
    }

    /**
     * Copies id, code, name and flag picture from a picked country; country must not be null.
     */
    public CurrentCountryInfo(CountryNewBean country) {
        this.country_id = country.getCountryId();
        this.country_code = country.getCountry_code();
        this.country_name = country.getCountry_name();
        this.picture = country.getPicture();
    }

    public String getCountryId() {
        return country_id;
    }

    public String getCountryCode() {
        return country_code;
    }

    public String getCountryName() {
        return country_name;
    }

    public String getPicture() {
        return picture;
    }
}
