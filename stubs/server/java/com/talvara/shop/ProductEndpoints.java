// The shop stand-in (stubs/server): the product page, its group buys, reviews and the wishlist, and
// the page's stay-time hit (GET hits/?device|goods_sn|begin|end|system|model|27), taken with a plain
// success.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the product page reads it (ProductDetailBean), with its choices of attribute
 * values (see ShopState.product), the open group buys of the product, its reviews page by page
 * and the user's wishlist.
 */
final class ProductEndpoints extends ShopEndpoints {

    /**
     * When the stand-in started; the seed's group buys end hours after it.
     */
    private final long startedAt = now();

    ProductEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("item/index", this::detail);
        map.put("item/pin-tuan-order-list", this::groupBuys);
        map.put("item/get-goods-comment", this::reviewPage);
        map.put("collect/add", request -> wish(request, true));
        map.put("collect/del", request -> wish(request, false));
        map.put("collect/list", this::wishList);
        map.put("/hits/", request -> ok(null));
    }

    /**
     * The product (or choice) of the request's goods_id: its pictures, prices, stock, chosen values
     * with the choice each other value leads to, store, the user's wish, the first reviews and up to
     * six other goods of its category.
     */
    JSONObject detail(JSONObject request) throws JSONException {
        JSONObject product = state.product(request.optInt("goods_id"));
        if (product == null) {
            return envelope(201, "This product is no longer available.", null);
        }
        int productId = product.optInt("product_id", product.getInt("goods_id"));
        JSONObject chosen = product.optJSONObject("chosen") != null ? product.getJSONObject("chosen") : new JSONObject();
        JSONObject warehouse = state.warehouses.get(product.getInt("wid"));
        JSONObject info = goods(product);

        JSONArray pictures = new JSONArray();
        JSONArray seedPictures = product.getJSONArray("pictures");
        for (int i = 0; i < seedPictures.length(); i++) {
            String picture = url(seedPictures.getString(i));
            pictures.put(new JSONObject().put("goods_thumb", picture).put("goods_img", picture).put("goods_original", picture));
        }

        JSONArray specs = new JSONArray();
        JSONObject parent = state.products.get(productId);
        for (String name : ShopState.attributeNames(parent)) {
            JSONArray values = parent.getJSONObject("attributes").getJSONArray(name);
            JSONArray brothers = new JSONArray();
            for (int i = 0; i < values.length(); i++) {
                String value = values.getString(i);
                JSONObject other = state.product(state.choiceId(parent, new JSONObject(chosen.toString()).put(name, value)));
                boolean full = other.getJSONObject("chosen").length() == parent.getJSONObject("attributes").length();
                brothers.put(new JSONObject()
                        .put("value", value)
                        .put("attr_desc", "")
                        .put("goods_id", String.valueOf(other.getInt("goods_id")))
                        .put("wid", String.valueOf(other.getInt("wid")))
                        .put("checked", value.equals(chosen.optString(name)) ? 1 : 0)
                        .put("disabled", full && other.getInt("stock") < 1 ? 1 : 0));
            }
            specs.put(new JSONObject().put("spec_name", name).put("size_chart_title", "").put("size_chart_url", "").put("brothers", brothers));
        }

        JSONObject store = state.stores.get(product.optInt("store_id"));
        List<Integer> wishes = state.wishlists.get(request.optString("user_id"));
        int wishCount = 0;
        for (List<Integer> list : state.wishlists.values()) {
            wishCount += state.wished(list, productId) != null ? 1 : 0;
        }
        info.put("url_title", product.getString("goods_title"))
                .put("currency", state.defaultCurrency().getString("code"))
                .put("discount", info.getString("cutoff"))
                .put("is_on_sale", 1)
                .put("GoodsAttr", chosen(product))
                .put("is_Collect", wishes != null && state.wished(wishes, productId) != null)
                .put("wish_count", String.valueOf(wishCount))
                .put("delivery_time", warehouse.optString("delivery_time"))
                .put("cod_fee_shipping_tip", "")
                .put("url_mdesc", url("m/goods-desc/" + productId + ".html"))
                .put("url_share", url("m/goods/" + productId + ".html"))
                .put("pintuan_price", product.optDouble("pintuan_price", product.getDouble("shop_price")))
                .put("PicList", pictures)
                .put("GoodsSpecs", specs);
        if (store != null) {
            info.put("store", new JSONObject().put("id", String.valueOf(store.getInt("store_id"))).put("name", store.getString("name")));
        }

        List<JSONObject> reviews = reviews(productId);
        JSONArray firstReviews = new JSONArray();
        for (JSONObject review : page(reviews, 1, 3)) {
            firstReviews.put(review(review).put("rate_overall", review.getInt("rate")));
        }
        JSONArray recommended = new JSONArray();
        for (JSONObject other : state.products.values()) {
            if (other.getInt("goods_id") != productId && other.getString("cat_id").equals(product.getString("cat_id"))
                    && recommended.length() < 6) {
                JSONObject goods = goods(other);
                recommended.put(goods.put("goods_detail", goods.getString("goods_img")));
            }
        }
        return ok(new JSONObject()
                .put("BaseInfo", info)
                .put("review", new JSONObject()
                        .put("count", String.valueOf(reviews.size()))
                        .put("score", score(reviews))
                        .put("data", firstReviews))
                .put("recommend", new JSONObject().put("goodList", recommended)));
    }

    /**
     * The open group buys of the request's goods (of its product, for a choice), each with the
     * one who opened it and when it ends.
     */
    private JSONObject groupBuys(JSONObject request) throws JSONException {
        JSONObject product = state.product(request.optInt("goods_id"));
        int productId = product == null ? 0 : product.optInt("product_id", product.getInt("goods_id"));
        JSONArray users = new JSONArray();
        for (JSONObject groupBuy : state.groupBuys) {
            long end = startedAt + groupBuy.getLong("hours_left") * 3600;
            if (groupBuy.getInt("goods_id") == productId && end > now()) {
                users.put(new JSONObject()
                        .put("nick_name", groupBuy.getString("nick_name"))
                        .put("email", groupBuy.getString("email"))
                        .put("add_time", end - 24 * 3600)
                        .put("end_time", end));
            }
        }
        return ok(new JSONObject().put("count", users.length()).put("user_list", users));
    }

    /**
     * One page of the reviews of the request's goods, newest first, with their count and average.
     */
    private JSONObject reviewPage(JSONObject request) throws JSONException {
        JSONObject product = state.product(request.optInt("goods_id"));
        List<JSONObject> reviews = reviews(product == null ? 0 : product.optInt("product_id", product.getInt("goods_id")));
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        JSONArray data = new JSONArray();
        for (JSONObject review : page(reviews, page, pageSize)) {
            data.put(review(review).put("rate_overall", String.valueOf(review.getInt("rate"))).put("order_id", 0));
        }
        return ok(new JSONObject()
                .put("curPage", page)
                .put("page", page)
                .put("pageCount", pageCount(reviews.size(), pageSize))
                .put("reviewCount", String.valueOf(reviews.size()))
                .put("avg_rate_all", score(reviews))
                .put("data", data));
    }

    private List<JSONObject> reviews(int productId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject review : state.reviews) {
            if (review.getInt("goods_id") == productId) {
                list.add(review);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return list;
    }

    /**
     * A review as the page's and the review list's beans read it, without its rate.
     */
    JSONObject review(JSONObject review) throws JSONException {
        JSONArray pictures = new JSONArray();
        JSONArray seedPictures = review.optJSONArray("pics");
        for (int i = 0; seedPictures != null && i < seedPictures.length(); i++) {
            String picture = url(seedPictures.getString(i));
            pictures.put(new JSONObject().put("small_pic", picture).put("origin_pic", picture).put("big_pic", picture));
        }
        return new JSONObject()
                .put("nickname", review.getString("nickname"))
                .put("avatar", "")
                .put("add_time", String.valueOf(review.getLong("time")))
                .put("content", review.getString("content"))
                .put("goods_attr", review.getString("attr"))
                .put("reviewPic", pictures);
    }

    /**
     * The average rate to one decimal, 0 without reviews.
     */
    private static double score(List<JSONObject> reviews) throws JSONException {
        double sum = 0;
        for (JSONObject review : reviews) {
            sum += review.getInt("rate");
        }
        return reviews.isEmpty() ? 0 : Math.round(sum * 10 / reviews.size()) / 10.0;
    }

    /**
     * Puts the request's goods (a product or a choice of its values) on the user's wishlist in the
     * place of any other of its product, or takes its product off.
     */
    private JSONObject wish(JSONObject request, boolean add) throws JSONException {
        String user = request.optString("user_id");
        JSONObject product = state.product(request.optInt("goods_id"));
        if (user.isEmpty() || "0".equals(user)) {
            return envelope(201, "Please sign in first.", null);
        }
        if (product == null) {
            return envelope(201, "This product is no longer available.", null);
        }
        Integer productId = product.optInt("product_id", product.getInt("goods_id"));
        List<Integer> wishes = state.wishlists.get(user);
        if (wishes == null) {
            wishes = new ArrayList<>();
            state.wishlists.put(user, wishes);
        }
        wishes.remove(state.wished(wishes, productId));
        if (add) {
            wishes.add(0, product.getInt("goods_id"));
        }
        return ok("");
    }

    /**
     * The request user's wishlist, newest first, as WishesResponse reads it: each goods with its
     * chosen values and its stock.
     */
    private JSONObject wishList(JSONObject request) throws JSONException {
        List<Integer> wishes = state.wishlists.get(request.optString("user_id"));
        JSONArray list = new JSONArray();
        for (int i = 0; wishes != null && i < wishes.size(); i++) {
            JSONObject product = state.product(wishes.get(i));
            JSONObject goods = goods(product);
            JSONArray values = new JSONArray();
            JSONObject chosen = product.optJSONObject("chosen");
            for (String name : ShopState.attributeNames(product)) {
                if (chosen != null && chosen.has(name)) {
                    values.put(new JSONObject().put("attr_name", name).put("code", chosen.getString(name))
                            .put("goods_id", String.valueOf(wishes.get(i))));
                }
            }
            goods.put("collect_id", String.valueOf(wishes.get(i)))
                    .put("good_thumb", goods.getString("goods_thumb"))
                    .put("good_img", goods.getString("goods_img"))
                    .put("GoodsAttr", chosen(product))
                    .put("now_attr", values);
            JSONObject store = state.stores.get(product.optInt("store_id"));
            if (store != null) {
                goods.put("store", new JSONObject().put("id", String.valueOf(store.getInt("store_id"))).put("name", store.getString("name")));
            }
            list.put(goods);
        }
        return ok(new JSONObject().put("goodList", list));
    }
}
