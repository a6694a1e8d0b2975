// The shop stand-in (stubs/server): the home page's notice of other buyers' orders and the store
// pages with their goods.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recent orders of the seed, told one after another, and the stores of the seed with the goods
 * that name them (store_id), a few to a page.
 */
final class HomeEndpoints extends ShopEndpoints {

    /**
     * The shop pages store goods itself: the request names only the page.
     */
    static final int STORE_PAGE_SIZE = 2;

    /**
     * How many notices have been answered, so each asks for the next recent order.
     */
    private int noticesTold;

    HomeEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("site/order-warn", this::orderNotice);
        map.put("store/goods", this::storeGoods);
    }

    /**
     * Status 1 with the next recent order (buyer, country, goods), in turn; status 0 when there is
     * none.
     */
    private JSONObject orderNotice(JSONObject request) throws JSONException {
        if (state.recentOrders.isEmpty()) {
            return ok(new JSONObject().put("status", 0));
        }
        JSONObject order = state.recentOrders.get(noticesTold++ % state.recentOrders.size());
        JSONObject country = state.countryByCode(order.getString("country_code"));
        JSONObject product = state.products.get(order.getInt("goods_id"));
        return ok(new JSONObject()
                .put("status", 1)
                .put("nick_name", order.getString("nick_name"))
                .put("order_status", order.getString("order_status"))
                .put("country_info", new JSONObject()
                        .put("country_id", country.getString("country_id"))
                        .put("country_code", country.getString("code_name"))
                        .put("country_name", country.getString("country_name"))
                        .put("picture", url(country.optString("picture"))))
                .put("goods_info", new JSONObject()
                        .put("goods_id", product.getString("goods_id"))
                        .put("wid", product.getString("wid"))
                        .put("goods_thumb", url(product.getJSONArray("pictures").getString(0)))));
    }

    /**
     * One page of a store's goods by the request's "store_id" and "page", with the store itself;
     * status 201 for a store the shop does not have.
     */
    private JSONObject storeGoods(JSONObject request) throws JSONException {
        JSONObject store = state.stores.get(request.optInt("store_id"));
        if (store == null) {
            return envelope(201, "No such store", null);
        }
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject product : state.products.values()) {
            if (product.optInt("store_id") == store.getInt("store_id")) {
                products.add(product);
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        JSONObject info = new JSONObject(store.toString());
        info.remove("store_id");
        info.put("id", String.valueOf(store.getInt("store_id")));
        info.put("pic", url(store.optString("pic")));
        info.put("app_bottom_pic", url(store.optString("app_bottom_pic")));
        return ok(new JSONObject()
                .put("storeInfo", info)
                .put("goodList", goods(page(products, page, STORE_PAGE_SIZE)))
                .put("page", page)
                .put("pageCount", pageCount(products.size(), STORE_PAGE_SIZE)));
    }
}
