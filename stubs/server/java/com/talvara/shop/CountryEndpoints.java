// The shop stand-in (stubs/server): the countries with their provinces, the current country and the
// privacy check of a country.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The countries of the seed, as the country beans read them.
 */
final class CountryEndpoints extends ShopEndpoints {

    CountryEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("country/list", this::countries);
        map.put("country/current-country", this::currentCountry);
        map.put("country/check", this::checkCountry);
        map.put("country/citys", this::provinceCities);
    }


    /**
     * The countries grouped under the first letter of their names, groups and countries sorted.
     */
    private JSONObject countries(JSONObject request) throws JSONException {
        Map<String, List<JSONObject>> groups = new TreeMap<>();
        for (JSONObject country : state.countries) {
            String key = country.getString("country_name").substring(0, 1).toUpperCase();
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<JSONObject>());
            }
            groups.get(key).add(country);
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
            List<JSONObject> members = group.getValue();
            members.sort((a, b) -> a.optString("country_name").compareTo(b.optString("country_name")));
            JSONArray list = new JSONArray();
            for (JSONObject country : members) {
                list.put(country(country));
            }
            result.put(new JSONObject().put("key", group.getKey()).put("country_list", list));
        }
        return ok(result);
    }

    private JSONObject country(JSONObject country) throws JSONException {
        JSONArray provinces = new JSONArray();
        for (JSONObject province : ShopState.list(country.getJSONArray("provinces"))) {
            JSONArray cities = province.optJSONArray("cities");
            provinces.put(new JSONObject()
                    .put("province_id", province.getLong("province_id"))
                    .put("province_name", province.getString("province_name"))
                    .put("has_citys", cities != null && cities.length() > 0));
        }
        return new JSONObject()
                .put("country_id", country.getLong("country_id"))
                .put("country_name", country.getString("country_name"))
                .put("code_name", country.getString("code_name"))
                .put("country_code", country.getString("code_name"))
                .put("code", country.getString("code"))
                .put("picture", url(country.optString("picture")))
                .put("province", provinces)
                .put("phone_head_arr", country.optJSONArray("phone_head_arr"))
                .put("phone_remain_length", country.optString("phone_remain_length"));
    }

    /**
     * The country the request is made from: the one of its countryCode, else the default country.
     */
    private JSONObject currentCountry(JSONObject request) throws JSONException {
        JSONObject country = state.countryByCode(request.optString("countryCode"));
        return ok(new JSONObject()
                .put("country_id", country.getString("country_id"))
                .put("country_code", country.getString("code_name"))
                .put("country_name", country.getString("country_name"))
                .put("picture", url(country.optString("picture"))));
    }

    /**
     * Whether users of a country must agree to the privacy terms first (alert 1). The country is
     * the request's "code", or its countryCode when that is empty.
     */
    private JSONObject checkCountry(JSONObject request) throws JSONException {
        String code = request.optString("code");
        if (code.isEmpty()) {
            code = request.optString("countryCode");
        }
        JSONObject country = state.countryByCode(code);
        return ok(new JSONObject()
                .put("code", country.getString("code_name"))
                .put("alert", country.optBoolean("privacy_alert") ? 1 : 0));
    }

    /**
     * The cities of the request's province_id, as CityBean reads them.
     */
    private JSONObject provinceCities(JSONObject request) throws JSONException {
        for (JSONObject country : state.countries) {
            for (JSONObject province : ShopState.list(country.getJSONArray("provinces"))) {
                if (province.optString("province_id").equals(request.optString("province_id"))) {
                    return ok(cities(province));
                }
            }
        }
        return envelope(201, "Unknown province.", null);
    }

    /**
     * The cities of a province of the seed, each with an id made of the province id and its place
     * in the list (10101 is the first city of province 101).
     */
    static JSONArray cities(JSONObject province) throws JSONException {
        JSONArray names = province.optJSONArray("cities");
        JSONArray list = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            String id = String.valueOf(province.getLong("province_id") * 100 + i + 1);
            list.put(new JSONObject()
                    .put("city_id", id)
                    .put("city", names.getString(i))
                    .put("city_code", id)
                    .put("province_id", province.getString("province_id"))
                    .put("is_delete", "0")
                    .put("unique_id", id)
                    .put("enable", "1")
                    .put("city_ar", ""));
        }
        return list;
    }
}
