/*
 * Flattens a two-level JSON structure into one list of CountryBean. The outer array holds groups,
 * each with a "key" and a "country_list", and each country carries its own "province" array.
 * Countries and provinces whose ids are missing or not positive are dropped. Every country keeps
 * its group's key, and every province is stamped with its country's id.
 */
package com.talvara.bean.response.system;

import com.talvara.bean.db.CountryBean;
import com.talvara.bean.db.ProvinceBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *List<CountryBean>
 */
public class CountriesResponse extends BaseResponse<List<CountryBean>, CountriesResponse> {
    @Override
    public CountriesResponse parseJsonArrayToObj(JSONArray categoriesJSON) {
        // Replacing result means a second parse starts over instead of appending.
        result = new ArrayList<>();
        for (int i = 0; i < categoriesJSON.length(); i++) {
            JSONObject levelJson = categoriesJSON.optJSONObject(i);
            JSONArray countriesJSON = levelJson.optJSONArray("country_list");
            // Groups without a country_list array are skipped without error.
            if (countriesJSON != null) {
                for (int j = 0; j < countriesJSON.length(); j++) {
                    JSONObject countryJSON = countriesJSON.optJSONObject(j);
                    Long countryId = countryJSON.optLong("country_id");
                    // optLong returns 0 when country_id is absent or not numeric, so this check
                    // drops such entries; an id of 0 or -3 is skipped, while 12 is kept.
                    if (countryId > 0) {
                        CountryBean countryBean = new CountryBean();
                        // The key is read from the enclosing group, not from the country, so every
                        // country in one group shares the same key.
                        countryBean.setKey(levelJson.optString("key"));
                        countryBean.setCode(countryJSON.optString("code"));
                        countryBean.setCountry_code(countryJSON.optString("country_code"));
                        countryBean.setCode_name(countryJSON.optString("code_name"));
                        countryBean.setCountryId(countryId);
                        countryBean.setCountryName(countryJSON.optString("country_name"));
                        countryBean.setPicture(countryJSON.optString("picture"));
                        JSONArray provinceJSON = countryJSON.optJSONArray("province");
                        // Created even when no province array exists, so the bean always gets a
                        // list, empty in that case, never null.
                        ArrayList<ProvinceBean> provincesList = new ArrayList<>();
                        if (provinceJSON != null) {
                            for (int k = 0; k < provinceJSON.length(); k++) {
                                JSONObject provinceJSONObject = provinceJSON.optJSONObject(k);
                                Long provinceId = provinceJSONObject.optLong("province_id");
                                // Same rule as for countries: a missing or non-positive
                                // province_id drops the province.
                                if (provinceId > 0) {
                                    ProvinceBean provinceBean = new ProvinceBean();
                                    provinceBean.setCountryId(countryId);
                                    provinceBean.setProvinceId(provinceId);
                                    provinceBean.setProvinceName(provinceJSONObject.optString("province_name"));
                                    // Reads the key spelled "has_citys"; optBoolean gives false
                                    // when it is absent.
                                    provinceBean.setHasCities(provinceJSONObject.optBoolean("has_citys"));
                                    provincesList.add(provinceBean);
                                }
                            }
                        }
                        countryBean.setProvinces(provincesList);
                        JSONArray phoneHeadArrJSON = countryJSON.optJSONArray("phone_head_arr");
                        if (phoneHeadArrJSON != null) {
                            // Stored as the raw JSON text of the array, for example ["a","b"], and
                            // set only when the array is present, otherwise the bean's own value
                            // stays.
                            countryBean.setPhoneHeadArr(phoneHeadArrJSON.toString());
                        }
                        countryBean.setPhoneRemainLength(countryJSON.optString("phone_remain_length"));
                        result.add(countryBean);
                    }
                }
            }
        }
        return this;
    }
}
