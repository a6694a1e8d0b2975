// The shop stand-in (stubs/server): the address book, the address search (address/get-auto,
// address/get-place), and a stand-in for the Google geocoding web service that the address form
// calls (GET maps/api/geocode/json), pointed at this server.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The addresses of ShopState.addresses, each kept with its user_id, answered as AddressBean reads
 * them. The search and the geocoder find spots: the seed's places (a street), then every city,
 * province and country, each with a place_id ("pl-...", "city-10101", "province-101", "country-1").
 */
final class AddressEndpoints extends ShopEndpoints {

    private static final String[] FIELDS = {"first_name", "last_name", "email", "street", "streetmore",
            "country", "country_id", "state", "city", "zip", "phone", "phone_head", "second_phone",
            "second_phone_head", "is_default", "latitude", "longitude"};

    AddressEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("address/list", this::list);
        map.put("address/add", this::add);
        map.put("address/edit", this::edit);
        map.put("address/delete", this::delete);
        map.put("address/get-auto", this::autocomplete);
        map.put("address/get-place", this::place);
        map.put("/maps/api/geocode/json", this::geocode);
    }

    /**
     * The user's addresses; status 201 when there are none.
     */
    private JSONObject list(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject address : state.addresses) {
            if (address.optLong("user_id") == request.optLong("user_id")) {
                list.put(address(address));
            }
        }
        return list.length() == 0 ? envelope(201, "No address yet.", null) : ok(list);
    }

    private JSONObject add(JSONObject request) throws JSONException {
        if (state.user(request) == null) {
            return envelope(201, "Please sign in first.", null);
        }
        long id = 9001;
        for (JSONObject address : state.addresses) {
            id = Math.max(id, address.getLong("address_id") + 1);
        }
        JSONObject address = new JSONObject().put("address_id", id).put("user_id", request.getLong("user_id"));
        state.addresses.add(address);
        return save(address, request);
    }

    private JSONObject edit(JSONObject request) throws JSONException {
        JSONObject address = owned(request);
        return address == null ? envelope(201, "The address does not exist.", null) : save(address, request);
    }

    private JSONObject delete(JSONObject request) throws JSONException {
        JSONObject address = owned(request);
        if (address == null) {
            return envelope(201, "The address does not exist.", null);
        }
        state.addresses.remove(address);
        return ok(new JSONObject().put("address_id", address.getString("address_id")));
    }

    /**
     * The request's address when it is one of the user's, else null.
     */
    private JSONObject owned(JSONObject request) {
        for (JSONObject address : state.addresses) {
            if (address.optString("address_id").equals(request.optString("address_id"))
                    && address.optLong("user_id") == request.optLong("user_id")) {
                return address;
            }
        }
        return null;
    }

    /**
     * Takes the fields the request holds; a new default address ends the default of the others.
     */
    private JSONObject save(JSONObject address, JSONObject request) throws JSONException {
        for (String field : FIELDS) {
            if (request.has(field)) {
                address.put(field, request.get(field));
            }
        }
        if ("1".equals(address.optString("is_default"))) {
            for (JSONObject other : state.addresses) {
                if (other != address && other.optLong("user_id") == address.optLong("user_id")) {
                    other.put("is_default", "0");
                }
            }
        }
        return ok(new JSONObject().put("address_id", address.getString("address_id")));
    }

    /**
     * An address as AddressBean reads it, with its country's dialling code (without "+"), phone
     * rules and its province from the country of country_id.
     */
    private JSONObject address(JSONObject address) throws JSONException {
        JSONObject bean = new JSONObject(address.toString());
        bean.remove("user_id");
        bean.put("address_id", address.getString("address_id"));
        bean.put("country_id", address.optString("country_id"));
        JSONObject country = country(address.optString("country_id"));
        if (country != null) {
            bean.put("country", country.getString("country_name"))
                    .put("code", country.getString("code").replace("+", ""))
                    .put("phone_remain_length", country.optString("phone_remain_length"))
                    .put("phone_head_arr", country.optJSONArray("phone_head_arr"));
            for (JSONObject province : ShopState.list(country.getJSONArray("provinces"))) {
                if (province.getString("province_name").equalsIgnoreCase(address.optString("state"))) {
                    bean.put("province_id", province.getLong("province_id"))
                            .put("has_citys", CountryEndpoints.cities(province).length() > 0);
                }
            }
        }
        return bean;
    }

    private JSONObject country(String countryId) {
        for (JSONObject country : state.countries) {
            if (country.optString("country_id").equals(countryId)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Up to five spots whose description holds the input, with the part that matched.
     */
    private JSONObject autocomplete(JSONObject request) throws JSONException {
        String input = request.optString("input").trim().toLowerCase(Locale.ROOT);
        JSONArray list = new JSONArray();
        for (JSONObject spot : spots()) {
            String description = spot.getString("description");
            int offset = description.toLowerCase(Locale.ROOT).indexOf(input);
            if (!input.isEmpty() && offset >= 0 && list.length() < 5) {
                list.put(new JSONObject()
                        .put("description", description)
                        .put("place_id", spot.getString("place_id"))
                        .put("highlight", new JSONArray().put(new JSONObject()
                                .put("offset", offset).put("length", input.length()))));
            }
        }
        return ok(list);
    }

    /**
     * The parts of a spot as AddressPlaceIdInfo reads them.
     */
    private JSONObject place(JSONObject request) throws JSONException {
        for (JSONObject spot : spots()) {
            if (spot.getString("place_id").equals(request.optString("place_id"))) {
                JSONObject country = spot.getJSONObject("country");
                return ok(new JSONObject()
                        .put("country_id", country.getLong("country_id"))
                        .put("country", country.getString("country_name"))
                        .put("code", country.getString("code"))
                        .put("phone_remain_length", country.optString("phone_remain_length"))
                        .put("phone_head_arr", country.optJSONArray("phone_head_arr"))
                        .put("province_id", spot.optLong("province_id"))
                        .put("state", spot.optString("state"))
                        .put("has_citys", spot.optBoolean("has_citys"))
                        .put("city", spot.optString("city"))
                        .put("street", spot.optString("street")));
            }
        }
        return envelope(201, "The place was not found.", null);
    }

    /**
     * Google's geocoding answer for the "address" query: the first spot all of whose parts the
     * query names, most precise first.
     */
    private JSONObject geocode(JSONObject request) throws JSONException {
        String query = request.optString("address").toLowerCase(Locale.ROOT);
        JSONArray results = new JSONArray();
        for (JSONObject spot : spots()) {
            boolean named = true;
            for (String part : new String[]{"street", "city", "state"}) {
                named &= query.contains(spot.optString(part).toLowerCase(Locale.ROOT));
            }
            if (named && query.contains(spot.getJSONObject("country").getString("country_name").toLowerCase(Locale.ROOT))) {
                results.put(new JSONObject()
                        .put("formatted_address", spot.getString("description"))
                        .put("place_id", spot.getString("place_id"))
                        .put("geometry", new JSONObject().put("location",
                                new JSONObject().put("lat", spot.getDouble("lat")).put("lng", spot.getDouble("lng")))));
                break;
            }
        }
        return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    /**
     * The places of the seed, then the cities, provinces and countries; a city lies at its
     * province's lat/lng.
     */
    private List<JSONObject> spots() throws JSONException {
        List<JSONObject> places = new ArrayList<>();
        List<JSONObject> cities = new ArrayList<>();
        List<JSONObject> provinces = new ArrayList<>();
        List<JSONObject> countries = new ArrayList<>();
        for (JSONObject country : state.countries) {
            countries.add(spot("country-" + country.get("country_id"), country, null, "", "", country));
            for (JSONObject province : ShopState.list(country.getJSONArray("provinces"))) {
                provinces.add(spot("province-" + province.get("province_id"), country, province, "", "", province));
                JSONArray cityList = CountryEndpoints.cities(province);
                for (int i = 0; i < cityList.length(); i++) {
                    JSONObject city = cityList.getJSONObject(i);
                    cities.add(spot("city-" + city.get("city_id"), country, province, city.getString("city"), "", province));
                }
                for (JSONObject place : state.places) {
                    if (place.getLong("province_id") == province.getLong("province_id")) {
                        places.add(spot(place.getString("place_id"), country, province,
                                place.getString("city"), place.getString("street"), place));
                    }
                }
            }
        }
        places.addAll(cities);
        places.addAll(provinces);
        places.addAll(countries);
        return places;
    }

    private static JSONObject spot(String placeId, JSONObject country, JSONObject province, String city,
                                   String street, JSONObject location) throws JSONException {
        String stateName = province == null ? "" : province.getString("province_name");
        StringBuilder description = new StringBuilder();
        for (String part : new String[]{street, city, stateName, country.getString("country_name")}) {
            if (!part.isEmpty()) {
                description.append(description.length() > 0 ? ", " : "").append(part);
            }
        }
        return new JSONObject()
                .put("place_id", placeId)
                .put("description", description.toString())
                .put("country", country)
                .put("province_id", province == null ? 0 : province.getLong("province_id"))
                .put("state", stateName)
                .put("has_citys", province != null && CountryEndpoints.cities(province).length() > 0)
                .put("city", city)
                .put("street", street)
                .put("lat", location.getDouble("lat"))
                .put("lng", location.getDouble("lng"));
    }
}
