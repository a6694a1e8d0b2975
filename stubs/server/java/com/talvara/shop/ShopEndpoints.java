// The shop stand-in (stubs/server): what every group of endpoints shares, the answer envelope
// and the shapes of pictures, banners and goods that several answers hold.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of endpoints on the shop's state. Every answer is the envelope {"statusCode", "message",
 * "result"}; statusCode 200 is success. Image paths of the seed are answered as URLs on the
 * stand-in itself.
 */
abstract class ShopEndpoints {

    /**
     * One endpoint: the decoded request body in, the envelope out.
     */
    interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    final ShopState state;
    private final String rootUrl;

    ShopEndpoints(ShopState state, String rootUrl) {
        this.state = state;
        this.rootUrl = rootUrl;
    }

    /**
     * Puts this group's endpoints by their path under api/.
     */
    abstract void addTo(Map<String, Endpoint> map);

    static JSONObject envelope(int statusCode, String message, Object result) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("statusCode", statusCode);
        answer.put("message", message);
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    static JSONObject ok(Object result) throws JSONException {
        return envelope(200, "Success", result);
    }

    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return rootUrl + path;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject currency(JSONObject currency) throws JSONException {
        return new JSONObject()
                .put("code", currency.getString("code"))
                .put("symbol", currency.getString("symbol"))
                .put("rate", currency.getDouble("rate"))
                .put("exponent", currency.getInt("exponent"));
    }

    /**
     * A banner as BannerBean reads it, with the server time and the seconds left, so the app can
     * tell whether it runs now.
     */
    JSONObject banner(JSONObject banner) throws JSONException {
        long now = now();
        long end = banner.optLong("endTime");
        JSONObject bean = new JSONObject(banner.toString());
        bean.remove("position");
        bean.put("image_url", url(banner.optString("image_url")));
        bean.put("serverTime", now);
        bean.put("leftTime", end > 0 ? Math.max(0, end - now) : 0);
        return bean;
    }

    static boolean running(JSONObject banner) {
        long start = banner.optLong("startTime");
        long end = banner.optLong("endTime");
        return (start == 0 && end == 0) || (start <= now() && now() < end);
    }

    JSONArray banners(String position) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject banner : state.banners(position)) {
            list.put(banner(banner));
        }
        return list;
    }

    static List<JSONObject> page(List<JSONObject> list, int page, int pageSize) {
        int from = Math.min(list.size(), (page - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    static int pageCount(int total, int pageSize) {
        return Math.max(1, (total + pageSize - 1) / pageSize);
    }

    /**
     * One page of goods by the request's "page" and "page_size", as ProductBean reads it.
     */
    JSONObject productPage(List<JSONObject> products, JSONObject request) throws JSONException {
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        return new JSONObject()
                .put("goodList", goods(page(products, page, pageSize)))
                .put("bannerList", new JSONArray())
                .put("filter", new JSONArray())
                .put("price", "")
                .put("totalCount", String.valueOf(products.size()))
                .put("pageCount", pageCount(products.size(), pageSize))
                .put("page", page)
                .put("page_size", pageSize);
    }

    JSONArray goods(List<JSONObject> products) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject product : products) {
            list.put(goods(product));
        }
        return list;
    }

    /**
     * A product as the list beans read it (GoodsBean, VmCategoryBean.GoodListBean).
     */
    JSONObject goods(JSONObject product) throws JSONException {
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

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * The chosen attribute values of a product's choice, e.g. "Red, M"; "" for a product.
     */
    static String chosen(JSONObject product) throws JSONException {
        JSONObject chosen = product.optJSONObject("chosen");
        List<String> values = new ArrayList<>();
        for (String name : ShopState.attributeNames(product)) {
            if (chosen != null && chosen.has(name)) {
                values.add(chosen.getString(name));
            }
        }
        return String.join(", ", values);
    }
}
