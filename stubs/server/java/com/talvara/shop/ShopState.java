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
     * The web pages the app's browser shows, by name (the path under m/), each with a title and a text.
     */
    final JSONObject pages;

    /**
     * The hot search words, each counting its taps in "count".
     */
    final List<JSONObject> trends;
    /**
     * The recent orders of other buyers that the home page tells of.
     */
    final List<JSONObject> recentOrders;

    /**
     * Cart lines by cart owner (user id, else device id), each map keyed by goods id and warehouse;
     * the seed's "carts" to start with.
     */
    final Map<String, Map<String, JSONObject>> carts = new HashMap<>();
    /**
     * The group-buy line each owner added last (cart/add with is_pin_tuan not 0), keyed as a cart's
     * lines; it stays out of the bag, and a checkout with is_pin_tuan not 0 orders it alone.
     */
    final Map<String, Map<String, JSONObject>> groupBuyCarts = new HashMap<>();
    /**
     * The last registration of each device, by device id.
     */
    final Map<String, JSONObject> devices = new HashMap<>();
    /**
     * Accounts by user id, in seed order: e-mail, password, nick_name, sex, birthday, avatar,
     * points and facebook_id. A request names its user by "user_id" (see user(request)).
     */
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    final Map<Integer, JSONObject> stores = new HashMap<>();
    final List<JSONObject> groupBuys;
    final List<JSONObject> reviews;
    /**
     * The goods ids on each user's wishlist (a product, or the choice of its values that was
     * wished), newest first, by user id; from the seed's "wishlists".
     */
    final Map<String, List<Integer>> wishlists = new HashMap<>();
    /**
     * The feedback the app sent, oldest first: type, content, email, user_id and the pictures' files.
     */
    final List<JSONObject> feedback = new ArrayList<>();
    /**
     * Every user's addresses (each names its user_id), and the places that address search and the
     * map find.
     */
    final List<JSONObject> addresses;
    final List<JSONObject> places;

    /**
     * The users' coupons, in seed order: user_id, coupon_code, discount_mode (1 an amount, 2 a
     * percent), discount_save with the minimum spend of each tier in discount_over ("0" for none),
     * start_time and end_time (seconds), used.
     */
    final List<JSONObject> coupons;

    /**
     * The kinds of messages (type, channel, title, img_url), and the messages sent to users, each
     * with its "user_id", "channel", "status" (0 unread, 1 read) and the page its "url" leads to.
     */
    final List<JSONObject> messageTypes;
    final List<JSONObject> messages;

    /**
     * The seed's "checkout": shipping methods, payment methods, insurance_rate and point_value.
     */
    final JSONObject checkout;
    /**
     * The orders placed (order/create), oldest first: order_id, order_sn, user_id, wid, lines (the
     * goods as bought), address (as it was), shipping, pay_code, pay_name, the amounts (goods_amount,
     * shipping_fee, insurance_fee, cod_fee, coupon_code, coupon_save, points_used, point_save,
     * rounding, order_amount, all in the shop's currency), currency, status ("unpaid", "paid", or
     * "cod" to be paid on delivery), add_time, pay_time and attribution (order/edit); the seed's
     * "orders" to start with, their times given in hours before the start ("hours_ago": add, pay,
     * ship, receive, cancel). OrderEndpoints adds the states "shipped", "delivered" and "cancelled"
     * with ship_time, receive_time and cancel_time, and order_review once the order is rated.
     */
    final List<JSONObject> orders = new ArrayList<>();
    /**
     * The pictures buyers sent with their reviews (JPEG) and posts (as sent), by their path on the
     * stand-in ("upload/...").
     */
    final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * How many orders of the list come from the seed (the first ones).
     */
    final int seedOrders;
    /**
     * The last cash-on-delivery code sent to each phone ("+1 3235550147"); no SMS goes anywhere.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * The reasons given for not placing a cash-on-delivery order (cod-cancel/add), oldest first.
     */
    final List<JSONObject> codCancels = new ArrayList<>();

    /**
     * The community: its topics, its posts (each with its pictures, topic ids, goods ids, the ids
     * of the users who like it and its replies, newest post last) and whom each user follows.
     */
    final List<JSONObject> topics;
    final List<JSONObject> posts;
    final Map<Long, List<Long>> follows = new HashMap<>();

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
        pages = seed.getJSONObject("pages");
        messageTypes = list(seed.getJSONArray("message_types"));
        messages = list(seed.getJSONArray("messages"));
        for (JSONObject user : list(seed.getJSONArray("users"))) {
            users.put(user.getLong("user_id"), user);
        }
        for (JSONObject store : list(seed.getJSONArray("stores"))) {
            stores.put(store.getInt("store_id"), store);
        }
        groupBuys = list(seed.getJSONArray("group_buys"));
        reviews = list(seed.getJSONArray("reviews"));
        trends = list(seed.getJSONArray("trends"));
        JSONObject seedCarts = seed.optJSONObject("carts");
        for (java.util.Iterator<String> owners = seedCarts.keys(); owners.hasNext(); ) {
            String owner = owners.next();
            for (JSONObject line : list(seedCarts.getJSONArray(owner))) {
                cart(owner).put(line.getInt("goods_id") + "_" + line.getString("wid"), line.put("modify", ""));
            }
        }
        addresses = list(seed.getJSONArray("addresses"));
        places = list(seed.getJSONArray("places"));
        long now = System.currentTimeMillis() / 1000;
        coupons = list(seed.getJSONArray("coupons"));
        for (JSONObject coupon : coupons) {
            coupon.put("start_time", now + coupon.getLong("start_days") * 24 * 3600)
                    .put("end_time", now + coupon.getLong("end_days") * 24 * 3600);
        }
        JSONObject seedWishlists = seed.getJSONObject("wishlists");
        for (java.util.Iterator<String> owners = seedWishlists.keys(); owners.hasNext(); ) {
            String user = owners.next();
            List<Integer> wishes = new ArrayList<>();
            for (int i = 0; i < seedWishlists.getJSONArray(user).length(); i++) {
                wishes.add(seedWishlists.getJSONArray(user).getInt(i));
            }
            wishlists.put(user, wishes);
        }
        recentOrders = list(seed.getJSONArray("recent_orders"));
        checkout = seed.getJSONObject("checkout");
        for (JSONObject order : list(seed.getJSONArray("orders"))) {
            JSONObject hoursAgo = (JSONObject) order.remove("hours_ago");
            order.put("pay_time", 0);
            for (java.util.Iterator<String> times = hoursAgo.keys(); times.hasNext(); ) {
                String time = times.next();
                order.put(time + "_time", now - hoursAgo.getLong(time) * 3600);
            }
            orders.add(order);
        }
        seedOrders = orders.size();
        topics = list(seed.getJSONArray("topics"));
        posts = list(seed.getJSONArray("posts"));
        JSONObject seedFollows = seed.getJSONObject("follows");
        for (java.util.Iterator<String> it = seedFollows.keys(); it.hasNext(); ) {
            String follower = it.next();
            List<Long> followed = new ArrayList<>();
            JSONArray ids = seedFollows.getJSONArray(follower);
            for (int i = 0; i < ids.length(); i++) {
                followed.add(ids.getLong(i));
            }
            follows.put(Long.valueOf(follower), followed);
        }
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
     * The currency with this code, else the default one.
     */
    JSONObject currency(String code) {
        for (JSONObject currency : currencies) {
            if (currency.optString("code").equals(code)) {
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

    /**
     * The account with this e-mail (in any case), or null.
     */
    JSONObject userByEmail(String email) {
        for (JSONObject user : users.values()) {
            if (user.optString("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account a request is made for: the app sends the logged-in user's id as "user_id" with
     * every request (RequestParam, and the requests that put it themselves); null for a guest.
     */
    JSONObject user(JSONObject request) {
        return users.get(request.optLong("user_id"));
    }

    /**
     * Opens an account with the next free user id.
     */
    JSONObject addUser(String email, String password, String sex) throws JSONException {
        long id = 501;
        for (long taken : users.keySet()) {
            id = Math.max(id, taken + 1);
        }
        JSONObject user = new JSONObject()
                .put("user_id", id)
                .put("email", email.trim())
                .put("password", password)
                .put("nick_name", "")
                .put("sex", sex)
                .put("birthday", "")
                .put("avatar", "")
                .put("points", 0)
                .put("facebook_id", "");
        users.put(id, user);
        return user;
    }

    /**
     * A product by goods id, or a choice of its attribute values, or null. A choice's goods id is
     * the product's id times 100 plus a number with one digit per attribute (the last attribute the
     * lowest digit), each in the base of its number of values + 1: 0 for no value chosen, else the
     * value's place from 1. A choice is a copy of its product with its own goods_id and goods_sn,
     * "product_id", the "chosen" values and its "stock": the product's, or for a full choice its
     * entry in the product's "sku_stock" ("Red/L").
     */
    JSONObject product(int goodsId) throws JSONException {
        JSONObject product = products.get(goodsId);
        JSONObject parent = products.get(goodsId / 100);
        if (product != null || parent == null) {
            return product;
        }
        JSONObject attributes = parent.getJSONObject("attributes");
        List<String> names = attributeNames(parent);
        JSONObject chosen = new JSONObject();
        int code = goodsId % 100;
        for (int i = names.size() - 1; i >= 0; i--) {
            JSONArray values = attributes.getJSONArray(names.get(i));
            int place = code % (values.length() + 1);
            code /= values.length() + 1;
            if (place > 0) {
                chosen.put(names.get(i), values.getString(place - 1));
            }
        }
        if (code != 0 || chosen.length() == 0) {
            return null;
        }
        List<String> values = new ArrayList<>();
        for (String name : names) {
            if (chosen.has(name)) {
                values.add(chosen.getString(name));
            }
        }
        JSONObject skuStock = parent.optJSONObject("sku_stock");
        String key = String.join("/", values);
        JSONObject choice = new JSONObject(parent.toString())
                .put("goods_id", goodsId)
                .put("product_id", parent.getInt("goods_id"))
                .put("goods_sn", parent.getString("goods_sn") + "-" + String.join("-", values).toUpperCase())
                .put("chosen", chosen)
                .put("stock", skuStock != null && values.size() == names.size() ? skuStock.optInt(key, parent.getInt("stock")) : parent.getInt("stock"));
        choice.remove("sku_stock");
        return choice;
    }

    /**
     * The goods id of a product's choice of values (a map of attribute to value); the product's
     * own id when nothing is chosen.
     */
    int choiceId(JSONObject product, JSONObject chosen) throws JSONException {
        JSONObject attributes = product.getJSONObject("attributes");
        int code = 0;
        for (String name : attributeNames(product)) {
            JSONArray values = attributes.getJSONArray(name);
            int place = 0;
            for (int i = 0; i < values.length(); i++) {
                if (values.getString(i).equals(chosen.optString(name))) {
                    place = i + 1;
                }
            }
            code = code * (values.length() + 1) + place;
        }
        return code == 0 ? product.getInt("goods_id") : product.getInt("goods_id") * 100 + code;
    }

    /**
     * A product's attribute names in seed order.
     */
    static List<String> attributeNames(JSONObject product) {
        List<String> names = new ArrayList<>();
        java.util.Iterator<String> keys = product.optJSONObject("attributes").keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names;
    }

    /**
     * A coupon's state as the coupon tabs name it: "used", "expired" (ended unused) or "unused".
     */
    static String couponStatus(JSONObject coupon, long now) {
        if (coupon.optBoolean("used")) {
            return "used";
        }
        return coupon.optLong("end_time") <= now ? "expired" : "unused";
    }

    /**
     * A user's coupons in this state, in seed order.
     */
    List<JSONObject> coupons(String userId, String status, long now) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coupon : coupons) {
            if (coupon.optString("user_id").equals(userId) && couponStatus(coupon, now).equals(status)) {
                list.add(coupon);
            }
        }
        return list;
    }

    /**
     * The goods of a wishlist that is the product or one of its choices, or null.
     */
    Integer wished(List<Integer> wishes, int productId) throws JSONException {
        for (Integer goodsId : wishes) {
            JSONObject goods = product(goodsId);
            if (goods != null && goods.optInt("product_id", goodsId) == productId) {
                return goodsId;
            }
        }
        return null;
    }

    /**
     * The order with this order_sn, or null.
     */
    JSONObject order(String orderSn) {
        for (JSONObject order : orders) {
            if (order.optString("order_sn").equals(orderSn)) {
                return order;
            }
        }
        return null;
    }
}
