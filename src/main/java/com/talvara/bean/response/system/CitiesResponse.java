/*
 * Parses a JSON array of city objects into a list of CityBean, copying eight string fields from
 * each entry, and returns itself so the call can be chained.
 */
package com.talvara.bean.response.system;

import com.talvara.bean.db.CityBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *List<CityBean>
 */
public class CitiesResponse extends BaseResponse<List<CityBean>, CitiesResponse> {
    @Override
    public CitiesResponse parseJsonArrayToObj(JSONArray citiesJSON) {
        // A fresh list replaces any earlier result, so parsing again starts over instead of
        // appending; an empty array yields an empty list rather than null.
        result = new ArrayList<>();
        for (int i = 0; i < citiesJSON.length(); i++) {
            CityBean cityBean = new CityBean();
            JSONObject cityJson = citiesJSON.optJSONObject(i);
            // optString yields an empty string for a missing key, so absent fields become ""
            // rather than null.
            cityBean.setCity_id(cityJson.optString("city_id"));
            cityBean.setCity(cityJson.optString("city"));
            cityBean.setCity_code(cityJson.optString("city_code"));
            cityBean.setProvince_id(cityJson.optString("province_id"));
            cityBean.setIs_delete(cityJson.optString("is_delete"));
            cityBean.setUnique_id(cityJson.optString("unique_id"));
            cityBean.setCity_ar(cityJson.optString("city_ar"));
            cityBean.setEnable(cityJson.optString("enable"));
            result.add(cityBean);
        }
        return this;
    }
}
