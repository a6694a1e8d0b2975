// The shop stand-in (stubs/server): the endpoints the app calls at start-up. Each answer is computed
// from ShopState and the decoded request, in the JSON shapes the app's parsers read
// (json/HttpResponse with the response beans, and remote/config/ResultObserver's NetResult).
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every answer is the envelope {"statusCode", "message", "result"}; statusCode 200 is success.
 * Image paths of the seed are answered as URLs on the stand-in itself.
 */
final class ShopApi {

    /**
     * One endpoint: the decoded request body in, the envelope out.
     */
    interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private final ShopState state;
    private final String rootUrl;

    ShopApi(ShopState state, String rootUrl) {
        this.state = state;
        this.rootUrl = rootUrl;
    }

    /**
     * The endpoints by path under api/, without the query.
     */
    Map<String, Endpoint> endpoints() {
        Map<String, Endpoint> map = new TreeMap<>();
        map.put("home-atmosphere/list", this::theme);
        map.put("banner/start", this::splash);
        map.put("banner/list", this::homeChannel);
        map.put("banner/popup-window", this::popup);
        map.put("channel/index", this::channels);
        map.put("channel/search", this::channelProducts);
        map.put("category/index", this::categories);
        map.put("exchange/index", this::currencies);
        map.put("country/list", this::countries);
        map.put("country/current-country", this::currentCountry);
        map.put("country/check", this::checkCountry);
        map.put("system/update", this::update);
        map.put("system/device", this::device);
        map.put("cart/upload", this::cart);
        map.put("message-box/index", this::messageBox);
        return map;
    }

    static JSONObject envelope(int statusCode, String message, Object result) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("statusCode", statusCode);
        answer.put("message", message);
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return envelope(200, "Success", result);
    }

    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return rootUrl + path;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- system ----

    private JSONObject theme(JSONObject request) throws JSONException {
        return ok(new JSONObject(state.theme.toString()));
    }

    /**
     * The splash ad (the first start banner running now), the currency of the request's language
     * and the one-click PayPal switch.
     */
    private JSONObject splash(JSONObject request) throws JSONException {
        JSONObject result = new JSONObject();
        for (JSONObject banner : state.banners("start")) {
            if (running(banner)) {
                result.put("advertInfo", banner(banner));
                break;
            }
        }
        result.put("isShowRapidPaypal", state.app.optInt("show_rapid_paypal"));
        result.put("currency", currency(state.currencyForLanguage(request.optString("lang"))));
        return ok(result);
    }

    private JSONObject currencies(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject currency : state.currencies) {
            result.put(currency(currency));
        }
        return ok(result);
    }

    private static JSONObject currency(JSONObject currency) throws JSONException {
        return new JSONObject()
                .put("code", currency.getString("code"))
                .put("symbol", currency.getString("symbol"))
                .put("rate", currency.getDouble("rate"))
                .put("exponent", currency.getInt("exponent"));
    }

    /**
     * Status 1 with the release when the shop's release is newer than the "ver" in the request's
     * commparam, else status 0.
     */
    private JSONObject update(JSONObject request) throws JSONException {
        String current = "";
        for (String part : request.optString("commparam").split("&")) {
            if (part.startsWith("ver=")) {
                current = part.substring(4);
            }
        }
        String latest = state.app.getString("version");
        JSONObject data = new JSONObject()
                .put("version", latest)
                .put("url", state.app.optString("url"))
                .put("content", state.app.optString("content"));
        return ok(new JSONObject()
                .put("status", compareVersions(latest, current) > 0 ? 1 : 0)
                .put("data", data));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int left = i < x.length ? parseInt(x[i]) : 0;
            int right = i < y.length ? parseInt(y[i]) : 0;
            if (left != right) {
                return left < right ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keeps the device's latest registration (user, sex, brand, model, system version).
     */
    private JSONObject device(JSONObject request) throws JSONException {
        state.devices.put(request.optString("device_id"), request);
        return envelope(200, "Device registered", null);
    }

    private JSONObject messageBox(JSONObject request) throws JSONException {
        // No messages are kept yet, so every box is empty.
        return ok(new JSONObject().put("unread_msg_count", 0));
    }

    // ---- countries ----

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

    // ---- banners, channels, categories ----

    /**
     * A banner as BannerBean reads it, with the server time and the seconds left, so the app can
     * tell whether it runs now.
     */
    private JSONObject banner(JSONObject banner) throws JSONException {
        long now = now();
        long end = banner.optLong("endTime");
        JSONObject bean = new JSONObject(banner.toString());
        bean.remove("position");
        bean.put("image_url", url(banner.optString("image_url")));
        bean.put("serverTime", now);
        bean.put("leftTime", end > 0 ? Math.max(0, end - now) : 0);
        return bean;
    }

    private static boolean running(JSONObject banner) {
        long start = banner.optLong("startTime");
        long end = banner.optLong("endTime");
        return (start == 0 && end == 0) || (start <= now() && now() < end);
    }

    private JSONArray banners(String position) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject banner : state.banners(position)) {
            list.put(banner(banner));
        }
        return list;
    }

    private JSONObject popup(JSONObject request) throws JSONException {
        JSONArray running = new JSONArray();
        for (JSONObject banner : state.banners("popup")) {
            if (running(banner)) {
                running.put(banner(banner));
            }
        }
        return ok(new JSONObject().put("banner", running));
    }

    private JSONObject channels(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject channel : state.channels) {
            result.put(new JSONObject()
                    .put("cha_id", channel.getString("cha_id"))
                    .put("name", channel.getString("name"))
                    .put("type", channel.getString("type"))
                    .put("code", channel.optString("code"))
                    .put("content", url(channel.optString("content"))));
        }
        return ok(result);
    }

    /**
     * One page of a channel's goods, by the request's "id", "page" and "page_size".
     */
    private JSONObject channelProducts(JSONObject request) throws JSONException {
        JSONObject channel = state.channel(request.optString("id"));
        if (channel == null) {
            return envelope(201, "No such channel", null);
        }
        List<JSONObject> products = state.channelProducts(channel);
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        JSONObject result = new JSONObject()
                .put("goodList", goods(page(products, page, pageSize)))
                .put("bannerList", new JSONArray())
                .put("filter", new JSONArray())
                .put("price", "")
                .put("totalCount", String.valueOf(products.size()))
                .put("pageCount", pageCount(products.size(), pageSize))
                .put("page", page)
                .put("page_size", pageSize);
        return ok(result);
    }

    /**
     * The home channel page: its banner sections and one page of the goods of the first home
     * channel (type 1).
     */
    private JSONObject homeChannel(JSONObject request) throws JSONException {
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject channel : state.channels) {
            if ("1".equals(channel.optString("type"))) {
                products = state.channelProducts(channel);
                break;
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        boolean firstPage = page == 1;
        JSONObject result = new JSONObject()
                .put("banner", firstPage ? banners("banner") : new JSONArray())
                .put("topic", firstPage ? banners("topic") : new JSONArray())
                .put("three", firstPage ? banners("three") : new JSONArray())
                .put("newuser", firstPage ? banners("newuser") : new JSONArray())
                .put("bannerList", new JSONArray())
                .put("blocklist", new JSONArray())
                .put("goodslist", new JSONObject().put("goodList", goods(page(products, page, pageSize))))
                .put("pageCount", pageCount(products.size(), pageSize));
        return ok(result);
    }

    private static List<JSONObject> page(List<JSONObject> list, int page, int pageSize) {
        int from = Math.min(list.size(), (page - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static int pageCount(int total, int pageSize) {
        return Math.max(1, (total + pageSize - 1) / pageSize);
    }

    private JSONArray goods(List<JSONObject> products) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject product : products) {
            list.put(goods(product));
        }
        return list;
    }

    /**
     * A product as the list beans read it (GoodsBean, VmCategoryBean.GoodListBean).
     */
    private JSONObject goods(JSONObject product) throws JSONException {
        double shopPrice = product.getDouble("shop_price");
        double marketPrice = product.getDouble("market_price");
        String picture = product.getJSONArray("pictures").getString(0);
        int[] size = ShopImages.size(picture);
        JSONObject warehouse = state.warehouses.get(product.getInt("wid"));
        return new JSONObject()
                .put("goods_id", product.getInt("goods_id"))
                .put("goods_sn", product.getString("goods_sn"))
                .put("goods_title", product.getString("goods_title"))
                .put("cat_id", product.getString("cat_id"))
                .put("cat_name", state.categoryName(product.getString("cat_id")))
                .put("shop_price", shopPrice)
                .put("market_price", marketPrice)
                .put("cutoff", String.valueOf(cutoff(shopPrice, marketPrice)))
                .put("show_discount_icon", shopPrice < marketPrice ? 1 : 0)
                .put("goods_img", url(picture))
                .put("goods_thumb", url(picture))
                .put("goods_original", url(picture))
                .put("goods_img_w", size[0])
                .put("goods_img_h", size[1])
                .put("goods_number", product.getInt("stock"))
                .put("is_on_sale", product.getInt("stock") > 0 ? 1 : 0)
                .put("wid", product.getInt("wid"))
                .put("warehouse_code", warehouse.getString("code"))
                .put("warehouse_name", warehouse.getString("name"));
    }

    /**
     * Percent off the market price, rounded.
     */
    static int cutoff(double shopPrice, double marketPrice) {
        if (marketPrice <= 0 || shopPrice >= marketPrice) {
            return 0;
        }
        return (int) Math.round((marketPrice - shopPrice) * 100 / marketPrice);
    }

    /**
     * The top categories, each with its groups of leaf categories and its banners.
     */
    private JSONObject categories(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject top : state.categories) {
            JSONArray groups = new JSONArray();
            for (JSONObject group : ShopState.list(top.getJSONArray("groups"))) {
                JSONArray children = new JSONArray();
                for (JSONObject child : ShopState.list(group.getJSONArray("children"))) {
                    children.put(new JSONObject()
                            .put("cat_id", child.getString("cat_id"))
                            .put("cat_name", child.getString("cat_name"))
                            .put("img_addr", url(child.optString("img_addr")))
                            .put("have_child", "0"));
                }
                groups.put(new JSONObject()
                        .put("cat_id", group.getString("cat_id"))
                        .put("cat_name", group.getString("cat_name"))
                        .put("have_child", children.length() > 0 ? "1" : "0")
                        .put("child", children));
            }
            JSONArray banners = new JSONArray();
            for (JSONObject banner : state.banners("category")) {
                if (banner.optString("cat_id").equals(top.getString("cat_id")) && running(banner)) {
                    banners.put(banner(banner));
                }
            }
            result.put(new JSONObject()
                    .put("title", top.getString("title"))
                    .put("cat_id", top.getString("cat_id"))
                    .put("category", groups)
                    .put("banner", banners)
                    .put("guide", new JSONArray()));
        }
        return ok(result);
    }

    // ---- cart ----

    /**
     * Applies the uploaded lines to the owner's cart (flag 3 or a number below 1 removes a line,
     * any other flag sets its number and check), then answers the whole cart: lines that can be
     * bought, lines out of stock, the totals of the checked lines and goods the user may like.
     */
    private JSONObject cart(JSONObject request) throws JSONException {
        String owner = request.optString("user_id");
        if (owner.isEmpty() || "0".equals(owner)) {
            owner = request.optString("device_id");
        }
        Map<String, JSONObject> cart = state.cart(owner);
        JSONArray uploaded = request.optJSONArray("goods_list");
        for (int i = 0; uploaded != null && i < uploaded.length(); i++) {
            JSONObject line = uploaded.getJSONObject(i);
            JSONObject product = state.products.get(line.optInt("goods_id"));
            if (product == null) {
                continue;
            }
            String key = product.getInt("goods_id") + "_" + line.optString("wid", product.getString("wid"));
            int number = line.optInt("goods_number");
            if (line.optInt("flag") == 3 || number < 1) {
                cart.remove(key);
            } else {
                cart.put(key, new JSONObject()
                        .put("goods_id", product.getInt("goods_id"))
                        .put("wid", line.optString("wid", product.getString("wid")))
                        .put("goods_number", number)
                        .put("is_checked", line.optInt("is_checked", 1))
                        .put("modify", line.optString("last_modify")));
            }
        }

        JSONArray goodsList = new JSONArray();
        JSONArray failureList = new JSONArray();
        double total = 0;
        double save = 0;
        List<Integer> inCart = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : cart.entrySet()) {
            JSONObject line = entry.getValue();
            JSONObject product = state.products.get(line.getInt("goods_id"));
            inCart.add(product.getInt("goods_id"));
            JSONObject bean = cartLine(product, entry.getKey(), line);
            if (product.getInt("stock") < 1) {
                failureList.put(bean);
                continue;
            }
            goodsList.put(bean);
            if (line.getInt("is_checked") == 1) {
                total += product.getDouble("shop_price") * line.getInt("goods_number");
                save += (product.getDouble("market_price") - product.getDouble("shop_price")) * line.getInt("goods_number");
            }
        }

        JSONArray liked = new JSONArray();
        for (JSONObject product : state.products.values()) {
            if (!inCart.contains(product.getInt("goods_id")) && product.getInt("stock") > 0 && liked.length() < 6) {
                liked.put(cartLine(product, "", null));
            }
        }

        JSONObject result = new JSONObject()
                .put("goods_list", goodsList)
                .put("failureGoodsList", failureList)
                .put("freeGiftList", new JSONArray())
                .put("bundGoodsList", new JSONArray())
                .put("cart_tip", new JSONArray())
                .put("cartInfo", new JSONObject()
                        .put("total", round(total))
                        .put("save", round(save))
                        .put("limit_money", 0))
                .put("likeGoods", new JSONObject()
                        .put("title", new JSONObject().put("title_name", "You May Also Like").put("title_image", ""))
                        .put("goods", liked));
        return ok(result);
    }

    /**
     * A cart line as CartBean.GoodsListBean reads it; without a line, a product suggestion.
     */
    private JSONObject cartLine(JSONObject product, String cartId, JSONObject line) throws JSONException {
        JSONObject warehouse = state.warehouses.get(product.getInt("wid"));
        String picture = url(product.getJSONArray("pictures").getString(0));
        return new JSONObject()
                .put("cart_id", cartId)
                .put("goods_id", String.valueOf(product.getInt("goods_id")))
                .put("wid", line != null ? line.getString("wid") : String.valueOf(product.getInt("wid")))
                .put("goods_number", line != null ? line.getInt("goods_number") : 0)
                .put("is_checked", line != null ? line.getInt("is_checked") : 0)
                .put("modify", line != null ? line.optString("modify") : "")
                .put("goods_sn", product.getString("goods_sn"))
                .put("goods_name", product.getString("goods_title"))
                .put("goods_title", product.getString("goods_title"))
                .put("cat_id", product.getString("cat_id"))
                .put("cat_name", state.categoryName(product.getString("cat_id")))
                .put("goods_price", product.getDouble("shop_price"))
                .put("shop_price", String.valueOf(product.getDouble("shop_price")))
                .put("market_price", product.getDouble("market_price"))
                .put("goods_thumb", picture)
                .put("goods_stock", product.getInt("stock"))
                .put("is_on_sale", product.getInt("stock") > 0 ? 1 : 0)
                .put("warehouse_code", warehouse.getString("code"))
                .put("warehouse_name", warehouse.getString("name"))
                .put("currency", state.defaultCurrency().getString("code"));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
