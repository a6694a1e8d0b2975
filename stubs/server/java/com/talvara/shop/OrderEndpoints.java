// The shop stand-in (stubs/server): a buyer's orders after checkout. The list and the detail of
// each order, cancelling an unpaid one, buying its goods again, its parcel's tracking, rating the
// order and reviewing its goods with pictures, and the buyer's reviews.
package com.talvara.shop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request user's orders (ShopState.orders), newest first. An order's state ("status") gives
 * the order_status the app reads: unpaid 0, paid or cash on delivery 1, shipped 2, delivered 3,
 * cancelled 11. An unpaid order keeps its goods for a day. A shipped or delivered order is one
 * parcel, whose tracking follows from its times. Reviews go to ShopState.reviews, where the product
 * page reads them, with the buyer's user_id, order_id and the goods bought (line_goods_id).
 */
final class OrderEndpoints extends ShopEndpoints {

    private static final String[] STATES = {"unpaid", "paid", "cod", "shipped", "delivered", "cancelled"};
    private static final int[] CODES = {0, 1, 1, 2, 3, 11};
    private static final String[] NAMES = {"Unpaid", "Paid", "Pay on Delivery", "Shipped", "Delivered", "Cancelled"};
    private static final long PAY_WITHIN = 24 * 3600;

    private final ProductEndpoints products;

    OrderEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
        products = new ProductEndpoints(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("order/list", this::list);
        map.put("order/detail", this::detail);
        map.put("order/cancel", this::cancel);
        map.put("order/buy-again", this::buyAgain);
        map.put("order/gettracking", this::tracking);
        map.put("order/review", this::orderReview);
        map.put("order/write-order-review", this::rate);
        map.put("item/write-comment", this::writeReview);
        map.put("user/my-reviews", this::myReviews);
        map.put("item/user-goods-comment", this::myReview);
    }

    /**
     * The request user's orders, newest first.
     */
    private List<JSONObject> orders(JSONObject request) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : state.orders) {
            if (order.optLong("user_id") == request.optLong("user_id") && request.optLong("user_id") != 0) {
                list.add(order);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
        return list;
    }

    /**
     * The request user's order of the request's order_id, or null.
     */
    private JSONObject order(JSONObject request) {
        for (JSONObject order : orders(request)) {
            if (order.optString("order_id").equals(request.optString("order_id"))) {
                return order;
            }
        }
        return null;
    }

    private static int state(JSONObject order) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equals(order.optString("status"))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * An amount in the shop's currency as the buyer sees it in the order's currency, e.g. "$45.98".
     */
    private String money(JSONObject order, double amount) throws JSONException {
        JSONObject currency = state.currency(order.optString("currency"));
        return currency.getString("symbol") + String.format(Locale.US, "%." + currency.getInt("exponent") + "f",
                amount * currency.getDouble("rate"));
    }

    /**
     * An optional amount: "" for none, so the app leaves its row out.
     */
    private String saving(JSONObject order, double amount) throws JSONException {
        return amount == 0 ? "" : money(order, amount);
    }

    static String date(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    /**
     * The seconds an unpaid order has left to be paid; 0 for another.
     */
    private static long expires(JSONObject order) {
        return "unpaid".equals(order.optString("status")) ? Math.max(0, order.optLong("add_time") + PAY_WITHIN - now()) : 0;
    }

    private static int parcels(JSONObject order) {
        return state(order) == 3 || state(order) == 4 ? 1 : 0;
    }

    /**
     * One page of the request user's orders as OrderListBean reads it; 202 past the last page.
     */
    private JSONObject list(JSONObject request) throws JSONException {
        List<JSONObject> mine = orders(request);
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        List<JSONObject> shown = page(mine, page, pageSize);
        if (shown.isEmpty() && page > 1) {
            return envelope(202, "No more orders.", null);
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : shown) {
            JSONArray goods = new JSONArray();
            JSONArray lines = order.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                goods.put(new JSONObject().put("goods_name", line.getString("goods_name"))
                        .put("goods_thumb", url(line.getString("goods_thumb"))).put("goods_attr", line.getString("goods_attr")));
            }
            list.put(new JSONObject()
                    .put("order_id", order.getString("order_id"))
                    .put("order_sn", order.getString("order_sn"))
                    .put("order_status", CODES[state(order)])
                    .put("order_status_value", NAMES[state(order)])
                    .put("add_time", date(order.getLong("add_time")))
                    .put("order_amount", money(order, order.getDouble("order_amount")))
                    .put("pay_code", order.getString("pay_code"))
                    .put("is_accord", false)
                    .put("expires_time", expires(order))
                    .put("goods_list", goods));
        }
        return ok(new JSONObject()
                .put("page", String.valueOf(page))
                .put("page_size", String.valueOf(pageSize))
                .put("total_page", String.valueOf(pageCount(mine.size(), pageSize)))
                .put("totalCount", String.valueOf(mine.size()))
                .put("order_list", list));
    }

    /**
     * The goods of an order as OrderBeanNew.GoodsListBean reads them, each marked reviewed when the
     * buyer has reviewed it for this order.
     */
    private JSONArray bought(JSONObject order) throws JSONException {
        JSONArray goods = new JSONArray();
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject warehouse = state.warehouses.get(Integer.parseInt(String.valueOf(line.get("wid"))));
            goods.put(new JSONObject()
                    .put("goods_id", String.valueOf(line.get("goods_id")))
                    .put("wid", String.valueOf(line.get("wid")))
                    .put("order_id", order.getString("order_id"))
                    .put("goods_sn", line.getString("goods_sn"))
                    .put("goods_name", line.getString("goods_name"))
                    .put("goods_attr", line.getString("goods_attr"))
                    .put("goods_number", String.valueOf(line.getInt("goods_number")))
                    .put("goods_price", String.valueOf(line.getDouble("goods_price")))
                    .put("formated_goods_price", money(order, line.getDouble("goods_price")))
                    .put("goods_thumb", url(line.getString("goods_thumb")))
                    .put("cat_name", state.categoryName(line.getString("cat_id")))
                    .put("warehouse_name", warehouse.getString("name"))
                    .put("is_review", review(order, line) != null ? "1" : "0"));
        }
        return goods;
    }

    /**
     * The buyer's review of a line of an order, or null.
     */
    private JSONObject review(JSONObject order, JSONObject line) {
        for (JSONObject review : state.reviews) {
            if (review.optString("order_id").equals(order.optString("order_id"))
                    && review.optString("line_goods_id").equals(String.valueOf(line.opt("goods_id")))) {
                return review;
            }
        }
        return null;
    }

    /**
     * The request user's order of order_id as OrderBeanNew reads it: goods, address, amounts,
     * state, payment time left and parcels; 201 for another.
     */
    private JSONObject detail(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        if (order == null) {
            return envelope(201, "The order does not exist.", null);
        }
        JSONObject address = order.getJSONObject("address");
        JSONObject answer = new JSONObject()
                .put("order_id", order.getString("order_id"))
                .put("order_sn", order.getString("order_sn"))
                .put("wid", order.getString("wid"))
                .put("order_status", CODES[state(order)])
                .put("order_status_value", NAMES[state(order)])
                .put("add_time", String.valueOf(order.getLong("add_time")))
                .put("order_date", date(order.getLong("add_time")))
                .put("expires_time", expires(order))
                .put("pay_code", order.getString("pay_code"))
                .put("pay_name", order.getString("pay_name"))
                .put("shipping_name", order.getJSONObject("shipping").getString("ship_name"))
                .put("first_name", address.optString("first_name"))
                .put("last_name", address.optString("last_name"))
                .put("street", address.optString("street"))
                .put("street_more", address.optString("streetmore"))
                .put("city", address.optString("city"))
                .put("province", address.optString("state"))
                .put("country", address.optString("country"))
                .put("zip", address.optString("zip"))
                .put("phone", "+" + address.optString("code") + " " + address.optString("phone_head") + address.optString("phone"))
                .put("subtotal", money(order, order.getDouble("goods_amount")))
                .put("shipping_cost", money(order, order.getDouble("shipping_fee")))
                .put("insurance_cost", saving(order, order.getDouble("insurance_fee")))
                .put("handling_fee", saving(order, order.getDouble("cod_fee")))
                .put("coupon_save", saving(order, order.getDouble("coupon_save")))
                .put("point_money", saving(order, order.getDouble("point_save")))
                .put("total", money(order, order.getDouble("order_amount")))
                .put("parcel_num", parcels(order))
                .put("goods_list", bought(order));
        if (order.getDouble("rounding") != 0) {
            answer.put("cod_fractions_type", order.getDouble("rounding") > 0 ? "1" : "2")
                    .put("cod_order_amount", money(order, order.getDouble("order_amount") - order.getDouble("rounding")))
                    .put("cod_discount", money(order, Math.abs(order.getDouble("rounding"))));
        }
        return ok(answer);
    }

    /**
     * Cancels the request user's unpaid order; 201 for another.
     */
    private JSONObject cancel(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        if (order == null || !"unpaid".equals(order.getString("status"))) {
            return envelope(201, "This order cannot be cancelled.", null);
        }
        order.put("status", "cancelled").put("cancel_time", now());
        return ok(new JSONObject().put("order_id", order.getString("order_id")));
    }

    /**
     * Puts the goods of the request user's order in the bag again, as many as were bought, where
     * the stock allows; needAppAlert tells that some could not be. 201 when none could.
     */
    private JSONObject buyAgain(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        if (order == null) {
            return envelope(201, "The order does not exist.", null);
        }
        Map<String, JSONObject> cart = state.cart(CartEndpoints.owner(request));
        JSONArray lines = order.getJSONArray("lines");
        int added = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = state.product(Integer.parseInt(String.valueOf(line.get("goods_id"))));
            if (product != null && product.getInt("stock") >= line.getInt("goods_number")) {
                CartEndpoints.add(cart, new JSONObject().put("goods_id", product.getInt("goods_id"))
                        .put("wid", String.valueOf(line.get("wid"))).put("modify", String.valueOf(now())), line.getInt("goods_number"));
                added++;
            }
        }
        if (added == 0) {
            return envelope(201, "The goods of this order are no longer available.", null);
        }
        return ok(new JSONObject().put("needAppAlert", added < lines.length()));
    }

    /**
     * The parcels of the request user's order of order_sn as TrackingInfoNewBean reads them, each
     * with its events newest first: picked up at the warehouse when shipped, at the sorting centre
     * a day later, delivered to the address's city.
     */
    private JSONObject tracking(JSONObject request) throws JSONException {
        JSONObject order = null;
        for (JSONObject mine : orders(request)) {
            order = mine.optString("order_sn").equals(request.optString("order_sn")) ? mine : order;
        }
        if (order == null) {
            return envelope(201, "The order does not exist.", null);
        }
        JSONArray parcels = new JSONArray();
        if (parcels(order) > 0) {
            long shipped = order.getLong("ship_time");
            boolean delivered = "delivered".equals(order.getString("status"));
            long end = delivered ? order.getLong("receive_time") : now();
            JSONArray events = new JSONArray();
            if (delivered) {
                events.put(event("Delivered", order.getJSONObject("address").optString("city"), end));
            }
            if (shipped + 24 * 3600 < end) {
                events.put(event("Arrived at the sorting centre", "", shipped + 24 * 3600));
            }
            events.put(event("Picked up by the carrier", state.warehouses.get(Integer.parseInt(order.getString("wid"))).getString("name"), shipped));
            parcels.put(new JSONObject()
                    .put("shipping_no", "TRK" + order.getString("order_id"))
                    .put("shipping_name", order.getJSONObject("shipping").getString("ship_name"))
                    .put("tracking_arr", events));
        }
        return ok(parcels);
    }

    private static JSONObject event(String status, String address, long time) throws JSONException {
        return new JSONObject().put("status", status).put("address", address).put("ondate", date(time));
    }

    /**
     * The goods of the request user's order with their reviews, and the order's rating once given,
     * as OrderReviewBean reads them.
     */
    private JSONObject orderReview(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        if (order == null) {
            return envelope(201, "The order does not exist.", null);
        }
        JSONObject answer = new JSONObject().put("goods", bought(order)).put("is_review", order.has("order_review") ? 1 : 0);
        if (order.has("order_review")) {
            answer.put("order_review", order.getJSONObject("order_review"));
        }
        return ok(answer);
    }

    /**
     * Keeps the rating of the request user's delivered order; 201 for another or one rated.
     */
    private JSONObject rate(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        if (order == null || !"delivered".equals(order.getString("status")) || order.has("order_review")) {
            return envelope(201, "This order cannot be rated.", null);
        }
        JSONObject rating = new JSONObject();
        for (String rate : new String[]{"goods_rate", "pay_rate", "service_rate", "transport_rate"}) {
            rating.put(rate, request.optDouble(rate, 5));
        }
        order.put("order_review", rating);
        return ok(null);
    }

    /**
     * Keeps the request user's review of goods of a delivered order, with the pictures sent
     * (review_pic_1 to 3, JPEG in base64) kept as uploads; 201 for goods not of such an order or
     * reviewed already.
     */
    private JSONObject writeReview(JSONObject request) throws JSONException {
        JSONObject order = order(request);
        JSONObject line = null;
        JSONArray lines = order == null ? new JSONArray() : order.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            line = String.valueOf(lines.getJSONObject(i).get("goods_id")).equals(request.optString("goods_id")) ? lines.getJSONObject(i) : line;
        }
        if (line == null || !"delivered".equals(order.getString("status"))) {
            return envelope(201, "Only goods of a delivered order can be reviewed.", null);
        }
        if (review(order, line) != null) {
            return envelope(201, "You have reviewed this item already.", null);
        }
        JSONObject product = state.product(Integer.parseInt(request.optString("goods_id")));
        JSONArray pictures = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            String picture = request.optString("review_pic_" + i);
            if (!picture.isEmpty()) {
                String path = "upload/review-" + (state.uploads.size() + 1) + ".jpg";
                state.uploads.put(path, Base64.getDecoder().decode(picture));
                pictures.put(path);
            }
        }
        String nickname = request.optString("nick_name");
        state.reviews.add(new JSONObject()
                .put("goods_id", product.optInt("product_id", product.getInt("goods_id")))
                .put("nickname", nickname.isEmpty() ? state.user(request).optString("nick_name") : nickname)
                .put("rate", (int) Math.round(request.optDouble("rate_overall", 5)))
                .put("attr", line.getString("goods_attr"))
                .put("time", now())
                .put("content", request.optString("content"))
                .put("pics", pictures)
                .put("user_id", request.optLong("user_id"))
                .put("order_id", order.getString("order_id"))
                .put("line_goods_id", request.optString("goods_id")));
        return ok(null);
    }

    /**
     * One page of the goods of the request user's delivered orders that wait for a review (type
     * 0) or have one (type 1), as MyGoodReviews reads it. A page of goods to review starts earlier
     * by the goods the app has reviewed since it loaded the page before ("reviewed"), which left
     * that list.
     */
    private JSONObject myReviews(JSONObject request) throws JSONException {
        List<JSONObject> goods = new ArrayList<>();
        boolean done = request.optInt("type") == 1;
        for (JSONObject order : orders(request)) {
            JSONArray lines = bought(order);
            for (int i = 0; "delivered".equals(order.getString("status")) && i < lines.length(); i++) {
                if ("1".equals(lines.getJSONObject(i).getString("is_review")) == done) {
                    goods.add(lines.getJSONObject(i));
                }
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        int from = Math.max(0, Math.min(goods.size(), (page - 1) * pageSize - (done ? 0 : request.optInt("reviewed"))));
        return ok(new JSONObject()
                .put("goodsList", new JSONArray(goods.subList(from, Math.min(goods.size(), from + pageSize))))
                .put("total", goods.size())
                .put("totalPage", pageCount(goods.size(), pageSize)));
    }

    /**
     * The request user's newest review of the goods as ReviewsListBean.ReviewsInfo reads it; 201
     * without one.
     */
    private JSONObject myReview(JSONObject request) throws JSONException {
        JSONObject mine = null;
        for (JSONObject review : state.reviews) {
            if (review.optLong("user_id") == request.optLong("user_id") && request.optLong("user_id") != 0
                    && review.optString("line_goods_id").equals(request.optString("goods_id"))) {
                mine = review;
            }
        }
        if (mine == null) {
            return envelope(201, "You have not reviewed this item.", null);
        }
        return ok(products.review(mine).put("rate_overall", String.valueOf(mine.getInt("rate")))
                .put("order_id", mine.getInt("order_id")));
    }
}
