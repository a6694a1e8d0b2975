// The shop stand-in (stubs/server): its in-memory state, loaded from shop-seed.json. It stands in for
// the shop's database; the endpoints in ShopApi read and change it.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the shop knows: the app release, the theme, currencies, countries, categories, warehouses,
 * products, channels and banners from the seed, and the carts and devices the app sends. Callers
 * hold the lock of this object while they use it.
 */
final class ShopState {

    final JSONObject app;
    final JSONObject theme;
    final List<JSONObject> currencies;
    final String defaultCountryId;
    final List<JSONObject> countries;
    final List<JSONObject> categories;
    final Map<Integer, JSONObject> warehouses = new HashMap<>();
    /**
     * Products by goods id, in seed order.
     */
    final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    final List<JSONObject> channels;
    final List<JSONObject> banners;
    final List<JSONObject> virtualCategories;
    final List<JSONObject> specials;

    /**
     * Cart lines by cart owner (user id, else device id), each map keyed by goods id and warehouse.
     */
    final Map<String, Map<String, JSONObject>> carts = new HashMap<>();
    /**
     * The last registration of each device, by device id.
     */
    final Map<String, JSONObject> devices = new HashMap<>();

    ShopState(String seedJson) throws JSONException {
        JSONObject seed = new JSONObject(seedJson);
        app = seed.getJSONObject("app");
        theme = seed.getJSONObject("theme");
        currencies = list(seed.getJSONArray("currencies"));
        defaultCountryId = seed.getString("default_country_id");
        countries = list(seed.getJSONArray("countries"));
        categories = list(seed.getJSONArray("categories"));
        for (JSONObject warehouse : list(seed.getJSONArray("warehouses"))) {
            warehouses.put(warehouse.getInt("wid"), warehouse);
        }
        for (JSONObject product : list(seed.getJSONArray("products"))) {
            products.put(product.getInt("goods_id"), product);
        }
        channels = list(seed.getJSONArray("channels"));
        banners = list(seed.getJSONArray("banners"));
        virtualCategories = list(seed.getJSONArray("virtual_categories"));
        specials = list(seed.getJSONArray("specials"));
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * The currency used for a language, else the default one.
     */
    JSONObject currencyForLanguage(String lang) {
        for (JSONObject currency : currencies) {
            if (currency.optString("lang").equals(lang)) {
                return currency;
            }
        }
        return defaultCurrency();
    }

    /**
     * The shop's own currency, the one its prices are in.
     */
    JSONObject defaultCurrency() {
        for (JSONObject currency : currencies) {
            if (currency.optBoolean("default")) {
                return currency;
            }
        }
        return currencies.get(0);
    }

    /**
     * The country with this ISO code (code_name), else the default country.
     */
    JSONObject countryByCode(String code) {
        JSONObject fallback = null;
        for (JSONObject country : countries) {
            if (country.optString("code_name").equalsIgnoreCase(code)) {
                return country;
            }
            if (country.optString("country_id").equals(defaultCountryId)) {
                fallback = country;
            }
        }
        return fallback;
    }

    JSONObject channel(String chaId) {
        for (JSONObject channel : channels) {
            if (channel.optString("cha_id").equals(chaId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The products of a channel, in the channel's order.
     */
    List<JSONObject> channelProducts(JSONObject channel) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray ids = channel.optJSONArray("goods");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject product = products.get(ids.optInt(i));
            if (product != null) {
                list.add(product);
            }
        }
        return list;
    }

    List<JSONObject> banners(String position) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject banner : banners) {
            if (banner.optString("position").equals(position)) {
                list.add(banner);
            }
        }
        return list;
    }

    /**
     * The name of a leaf category, or "".
     */
    String categoryName(String catId) {
        for (JSONObject top : categories) {
            JSONArray groups = top.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONArray children = groups.optJSONObject(i).optJSONArray("children");
                for (int j = 0; children != null && j < children.length(); j++) {
                    if (children.optJSONObject(j).optString("cat_id").equals(catId)) {
                        return children.optJSONObject(j).optString("cat_name");
                    }
                }
            }
        }
        return "";
    }

    /**
     * The products of a category and of the categories under it (a top category, a group or a
     * leaf), in seed order.
     */
    List<JSONObject> categoryProducts(String catId) throws JSONException {
        List<String> leaves = new ArrayList<>();
        for (JSONObject top : categories) {
            for (JSONObject group : list(top.getJSONArray("groups"))) {
                for (JSONObject child : list(group.getJSONArray("children"))) {
                    String leaf = child.getString("cat_id");
                    if (catId.equals(leaf) || catId.equals(group.getString("cat_id")) || catId.equals(top.getString("cat_id"))) {
                        leaves.add(leaf);
                    }
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject product : products.values()) {
            if (leaves.contains(product.getString("cat_id"))) {
                list.add(product);
            }
        }
        return list;
    }

    /**
     * The cart of an owner, made empty on first use.
     */
    Map<String, JSONObject> cart(String owner) {
        Map<String, JSONObject> cart = carts.get(owner);
        if (cart == null) {
            cart = new LinkedHashMap<>();
            carts.put(owner, cart);
        }
        return cart;
    }
}
