// The shop stand-in (stubs/server): the bag.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carts of users and devices.
 */
final class CartEndpoints extends ShopEndpoints {

    CartEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("cart/upload", this::cart);
        map.put("cart/add", this::add);
    }

    /**
     * Adds goods_number of the request's goods to the owner's cart, then answers the whole cart as
     * cart/upload does. With is_pin_tuan not 0 the goods are a group buy instead: the owner's
     * group-buy line (ShopState.groupBuyCarts), in place of the last one, and the bag stays as it
     * is. A product whose attribute values are not all chosen, or a number past the stock, is
     * refused with its message.
     */
    private JSONObject add(JSONObject request) throws JSONException {
        Map<String, JSONObject> cart = state.cart(owner(request));
        JSONObject product = state.product(request.optInt("goods_id"));
        if (product == null) {
            return envelope(201, "This product is no longer available.", null);
        }
        JSONObject chosen = product.optJSONObject("chosen");
        if (product.getJSONObject("attributes").length() > 0
                && (chosen == null || chosen.length() < product.getJSONObject("attributes").length())) {
            return envelope(201, "Please select the product options.", null);
        }
        String key = product.getInt("goods_id") + "_" + product.getInt("wid");
        boolean groupBuy = request.optInt("is_pin_tuan") != 0;
        JSONObject line = groupBuy ? null : cart.get(key);
        int number = (line == null ? 0 : line.getInt("goods_number")) + request.optInt("goods_number", 1);
        if (product.getInt("stock") < 1) {
            return envelope(201, "Out of Stock", null);
        }
        if (number > product.getInt("stock")) {
            return envelope(201, "Only " + product.getInt("stock") + " left in stock", null);
        }
        Map<String, JSONObject> lines = cart;
        if (groupBuy) {
            lines = new LinkedHashMap<>();
            state.groupBuyCarts.put(owner(request), lines);
        }
        lines.put(key, new JSONObject()
                .put("goods_id", product.getInt("goods_id"))
                .put("wid", String.valueOf(product.getInt("wid")))
                .put("goods_number", number)
                .put("is_checked", 1)
                .put("is_pin_tuan", request.optInt("is_pin_tuan"))
                .put("modify", String.valueOf(now())));
        return ok(cart(cart, owner(request)));
    }

    /**
     * The lines a checkout request orders: the owner's group-buy line when is_pin_tuan is not 0,
     * else the bag.
     */
    Map<String, JSONObject> lines(JSONObject request) {
        if (request.optInt("is_pin_tuan") == 0) {
            return state.cart(owner(request));
        }
        Map<String, JSONObject> groupBuy = state.groupBuyCarts.get(owner(request));
        return groupBuy != null ? groupBuy : new LinkedHashMap<>();
    }

    /**
     * What one of a line's goods costs: the product's pintuan_price on a group-buy line.
     */
    static double price(JSONObject product, JSONObject line) throws JSONException {
        boolean groupBuy = line != null && line.optInt("is_pin_tuan") != 0;
        return groupBuy ? product.optDouble("pintuan_price", product.getDouble("shop_price")) : product.getDouble("shop_price");
    }

    static String owner(JSONObject request) {
        String owner = request.optString("user_id");
        return owner.isEmpty() || "0".equals(owner) ? request.optString("device_id") : owner;
    }

    /**
     * Applies the uploaded lines to the owner's cart, then answers the whole cart: lines that can
     * be bought, lines out of stock, the totals of the checked lines and goods the user may like.
     * A line's flag 1 adds its number to the cart's line, flag 3 (or a number below 1) removes
     * the line, any other flag sets its number and check. A user's upload first takes in the
     * lines the device's guest cart holds, so the guest's bag joins the account's at login.
     */
    private JSONObject cart(JSONObject request) throws JSONException {
        String owner = owner(request);
        Map<String, JSONObject> cart = state.cart(owner);
        Map<String, JSONObject> guestCart = state.carts.get(request.optString("device_id"));
        if (guestCart != null && guestCart != cart) {
            for (JSONObject line : guestCart.values()) {
                add(cart, line, line.getInt("goods_number"));
            }
            guestCart.clear();
        }
        JSONArray uploaded = request.optJSONArray("goods_list");
        for (int i = 0; uploaded != null && i < uploaded.length(); i++) {
            JSONObject line = uploaded.getJSONObject(i);
            JSONObject product = state.product(line.optInt("goods_id"));
            if (product == null) {
                continue;
            }
            line.put("goods_id", product.getInt("goods_id"))
                    .put("wid", line.optString("wid", String.valueOf(product.getInt("wid"))))
                    .put("modify", line.optString("last_modify"));
            int number = line.optInt("goods_number");
            if (line.optInt("flag") == 3 || number < 1) {
                cart.remove(key(line));
            } else if (line.optInt("flag") == 1) {
                add(cart, line, number);
            } else {
                cart.put(key(line), line(line, number));
            }
        }
        return ok(cart(cart, owner));
    }

    private static String key(JSONObject line) throws JSONException {
        return line.getInt("goods_id") + "_" + line.getString("wid");
    }

    /**
     * Adds number of a line's goods to the cart, to the line of the same goods and warehouse if
     * there is one.
     */
    static void add(Map<String, JSONObject> cart, JSONObject line, int number) throws JSONException {
        JSONObject held = cart.get(key(line));
        cart.put(key(line), line(line, number + (held != null ? held.getInt("goods_number") : 0)));
    }

    private static JSONObject line(JSONObject line, int number) throws JSONException {
        return new JSONObject()
                .put("goods_id", line.getInt("goods_id"))
                .put("wid", line.getString("wid"))
                .put("goods_number", number)
                .put("is_checked", line.optInt("is_checked", 1))
                .put("modify", line.optString("modify"));
    }

    /**
     * The cart as CartBean reads it, its lines marked when the owner wishes for their goods.
     */
    private JSONObject cart(Map<String, JSONObject> cart, String owner) throws JSONException {
        List<Integer> wishes = state.wishlists.get(owner);
        JSONArray goodsList = new JSONArray();
        JSONArray failureList = new JSONArray();
        double total = 0;
        double save = 0;
        List<Integer> inCart = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : cart.entrySet()) {
            JSONObject line = entry.getValue();
            JSONObject product = state.product(line.getInt("goods_id"));
            int productId = product.optInt("product_id", product.getInt("goods_id"));
            inCart.add(productId);
            JSONObject bean = cartLine(product, entry.getKey(), line)
                    .put("is_collect", wishes != null && state.wished(wishes, productId) != null ? 1 : 0);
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

        return new JSONObject()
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
    }

    /**
     * The order to be placed from the checked lines that the request orders (see lines) and can be
     * bought, one part per warehouse with its subtotal, as PayOrderDetailNewBean.WarOrderBean reads it.
     */
    List<JSONObject> parts(JSONObject request) throws JSONException {
        Map<String, JSONObject> parts = new LinkedHashMap<>();
        for (Map.Entry<String, JSONObject> entry : lines(request).entrySet()) {
            JSONObject line = entry.getValue();
            JSONObject product = state.product(line.getInt("goods_id"));
            if (line.getInt("is_checked") != 1 || product.getInt("stock") < 1) {
                continue;
            }
            JSONObject part = parts.get(line.getString("wid"));
            if (part == null) {
                part = new JSONObject().put("wid", line.getString("wid")).put("subtotal", 0.0)
                        .put("is_show_subtotal", 1).put("goods_list", new JSONArray());
                parts.put(line.getString("wid"), part);
            }
            part.getJSONArray("goods_list").put(cartLine(product, entry.getKey(), line));
            part.put("subtotal", round(part.getDouble("subtotal") + price(product, line) * line.getInt("goods_number")));
        }
        return new ArrayList<>(parts.values());
    }

    /**
     * A cart line as CartBean.GoodsListBean reads it; without a line, a product suggestion.
     */
    JSONObject cartLine(JSONObject product, String cartId, JSONObject line) throws JSONException {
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
                .put("spec_names", chosen(product))
                .put("goods_attr", chosen(product))
                .put("goods_name", product.getString("goods_title"))
                .put("goods_title", product.getString("goods_title"))
                .put("cat_id", product.getString("cat_id"))
                .put("cat_name", state.categoryName(product.getString("cat_id")))
                .put("goods_price", price(product, line))
                .put("shop_price", String.valueOf(price(product, line)))
                .put("market_price", product.getDouble("market_price"))
                .put("goods_thumb", picture)
                .put("goods_stock", product.getInt("stock"))
                .put("is_on_sale", product.getInt("stock") > 0 ? 1 : 0)
                .put("warehouse_code", warehouse.getString("code"))
                .put("warehouse_name", warehouse.getString("name"))
                .put("currency", state.defaultCurrency().getString("code"));
    }
}
