// The shop stand-in (stubs/server): checkout and payment. The order summary, the coupons that fit
// an order, the cash-on-delivery SMS check and the reason given when it is closed, placing orders
// from the bag or a group buy, and the payment pages (a billing service: they tell whether an order is paid).
package com.talvara.shop;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order that the user's bag makes (its checked lines that can be bought, one part per
 * warehouse; with is_pin_tuan not 0 the user's group-buy line alone, at its group price, the bag
 * left as it is) with the address, coupon and points the request names, and the orders placed from it
 * (ShopState.orders). Amounts are in the shop's currency; the app adds up each part's total from
 * the part's goods, shares of the coupon and the points, insurance and the chosen shipping and
 * payment fees, and order/create computes the same.
 */
final class CheckoutEndpoints extends ShopEndpoints {

    private static final Random CODES = new Random();

    private final CartEndpoints cart;
    private final AddressEndpoints addresses;

    CheckoutEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
        cart = new CartEndpoints(state, rootUrl);
        addresses = new AddressEndpoints(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("order/check", this::check);
        map.put("coupon/select", this::selectCoupons);
        map.put("sms/send-sms-code", this::sendSmsCode);
        map.put("cod-cancel/add", this::codCancel);
        map.put("order/create", this::create);
        map.put("order/edit", this::edit);
        map.put("pay/new-submit", this::pay);
    }

    /**
     * The order to be placed, as PayOrderDetailNewBean reads it; 202 with the message for a coupon
     * that does not apply; flag 1 (and no address) when the user has no address.
     */
    private JSONObject check(JSONObject request) throws JSONException {
        JSONObject summary = summary(request);
        if (summary.has("error")) {
            return envelope(202, summary.getString("error"), null);
        }
        double goods = summary.getDouble("goods");
        JSONArray parts = summary.getJSONArray("parts");
        double insurance = 0;
        for (int i = 0; i < parts.length(); i++) {
            insurance += parts.getJSONObject(i).getDouble("insurance");
        }
        int couponCount = 0;
        for (JSONObject coupon : state.coupons(request.optString("user_id"), "unused", now())) {
            couponCount += couponSave(coupon, lines(parts)) > 0 ? 1 : 0;
        }
        JSONObject answer = new JSONObject()
                .put("war_order_list", parts)
                .put("payment", payments(goods))
                .put("shipping", shipping(goods))
                .put("insurance", round(insurance))
                .put("can_use_coupon_num", String.valueOf(couponCount))
                .put("points", new JSONObject().put("points", summary.getInt("points")).put("save", summary.getDouble("point_save")))
                .put("cod_black_list_tip", "");
        if (summary.has("coupon")) {
            answer.put("coupon", new JSONObject().put("code", summary.getJSONObject("coupon").getString("coupon_code"))
                    .put("save", summary.getDouble("coupon_save")));
        }
        if (!summary.has("address")) {
            return envelope(200, "Please add a shipping address first.", answer).put("flag", 1);
        }
        return ok(answer.put("address", addresses.address(summary.getJSONObject("address"))));
    }

    /**
     * What the request's order would be: "parts" (each with its coupon_save, point_save, active_save
     * and insurance), "goods" (their total), "address" (the user's address of address_id, else the
     * default one; absent when there is none), "coupon" with "coupon_save" when coupon_code applies,
     * else "error" for a code that was given, and the user's "points" with what they are worth
     * ("point_save", counted in the parts only with use_point 1).
     */
    private JSONObject summary(JSONObject request) throws JSONException {
        List<JSONObject> parts = cart.parts(request);
        JSONArray lines = lines(new JSONArray(parts));
        double goods = eligible(null, lines);
        JSONObject summary = new JSONObject().put("parts", new JSONArray(parts)).put("goods", round(goods))
                .put("address", address(request));
        String code = request.optString("coupon_code").trim();
        double couponSave = 0;
        if (!code.isEmpty()) {
            JSONObject coupon = coupon(request.optString("user_id"), code);
            couponSave = coupon == null ? 0 : couponSave(coupon, lines);
            if (couponSave > 0) {
                summary.put("coupon", coupon).put("coupon_save", couponSave);
            } else {
                summary.put("error", "The coupon " + code + " cannot be used for this order.");
            }
            share(parts, "coupon_save", couponSave, coupon);
        } else {
            share(parts, "coupon_save", 0, null);
        }
        JSONObject user = state.user(request);
        int points = user == null ? 0 : user.optInt("points");
        double pointSave = round(Math.min(points * state.checkout.getDouble("point_value"), goods - couponSave));
        summary.put("points", points).put("point_save", pointSave);
        share(parts, "point_save", request.optInt("use_point") == 1 ? pointSave : 0, null);
        for (JSONObject part : parts) {
            part.put("active_save", 0)
                    .put("insurance", round(part.getDouble("subtotal") * state.checkout.getDouble("insurance_rate")));
        }
        return summary;
    }

    /**
     * The goods of all parts.
     */
    private static JSONArray lines(JSONArray parts) throws JSONException {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < parts.length(); i++) {
            JSONArray goods = parts.getJSONObject(i).getJSONArray("goods_list");
            for (int j = 0; j < goods.length(); j++) {
                lines.put(goods.get(j));
            }
        }
        return lines;
    }

    /**
     * Puts each part's share of an amount under name, by the part's goods that the coupon applies
     * to (all goods without a coupon); the last part with such goods takes what rounding leaves.
     */
    private void share(List<JSONObject> parts, String name, double amount, JSONObject coupon) throws JSONException {
        double[] bases = new double[parts.size()];
        double all = 0;
        int last = -1;
        for (int i = 0; i < bases.length; i++) {
            bases[i] = eligible(coupon, parts.get(i).getJSONArray("goods_list"));
            all += bases[i];
            last = bases[i] > 0 ? i : last;
        }
        double left = amount;
        for (int i = 0; i < bases.length; i++) {
            double part = i == last ? round(left) : all > 0 ? round(amount * bases[i] / all) : 0;
            left -= part;
            parts.get(i).put(name, part);
        }
    }

    /**
     * The price of the lines (goods_id, goods_number, goods_price if given, else the shop price)
     * that a coupon applies to: those of its category, all without one or without a coupon.
     */
    private double eligible(JSONObject coupon, JSONArray lines) throws JSONException {
        String catId = coupon == null ? "" : coupon.optString("cat_id");
        double sum = 0;
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject product = state.product(lines.getJSONObject(i).optInt("goods_id"));
            if (product != null && (catId.isEmpty() || catId.equals(product.getString("cat_id")))) {
                sum += lines.getJSONObject(i).optDouble("goods_price", product.getDouble("shop_price"))
                        * lines.getJSONObject(i).optInt("goods_number");
            }
        }
        return sum;
    }

    /**
     * What a coupon saves on these lines: its best tier whose minimum spend the goods it applies to
     * reach, an amount (discount_mode 1, at most those goods' price) or a percent of them; 0 when
     * they reach none.
     */
    private double couponSave(JSONObject coupon, JSONArray lines) throws JSONException {
        double base = eligible(coupon, lines);
        JSONArray tiers = coupon.getJSONArray("discount_save");
        double save = 0;
        for (int i = 0; i < tiers.length(); i++) {
            if (base > 0 && base >= coupon.getJSONArray("discount_over").getDouble(i)) {
                double tier = tiers.getDouble(i);
                save = Math.max(save, coupon.getInt("discount_mode") == 2 ? base * tier / 100 : Math.min(tier, base));
            }
        }
        return round(save);
    }

    /**
     * The user's unused coupon with this code (in any case), or null.
     */
    private JSONObject coupon(String userId, String code) {
        for (JSONObject coupon : state.coupons(userId, "unused", now())) {
            if (coupon.optString("coupon_code").equalsIgnoreCase(code)) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * The request user's address of address_id, else the default one, else the first; null when
     * the user has none.
     */
    private JSONObject address(JSONObject request) {
        JSONObject found = null;
        for (JSONObject address : state.addresses) {
            if (address.optLong("user_id") != request.optLong("user_id")) {
                continue;
            }
            if (address.optString("address_id").equals(request.optString("address_id"))) {
                return address;
            }
            if (found == null || "1".equals(address.optString("is_default")) && !"1".equals(found.optString("is_default"))) {
                found = address;
            }
        }
        return found;
    }

    /**
     * The seed's payment methods as PaymentBean reads them; one with a max_amount below the goods
     * cannot be chosen (isOptional 0) and tells why in pay_help.
     */
    private JSONArray payments(double goods) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject payment : ShopState.list(state.checkout.getJSONArray("payments"))) {
            double max = payment.optDouble("max_amount", 0);
            boolean optional = max == 0 || goods <= max;
            list.put(new JSONObject(payment.toString())
                    .put("isOptional", optional ? 1 : 0)
                    .put("poundage", payment.optDouble("poundage", 0))
                    .put("fractions_type", payment.optString("fractions_type", "0"))
                    .put("pay_discount", "")
                    .put("pay_help", optional ? "" : payment.getString("pay_name") + " is available for orders up to "
                            + money(max) + "."));
        }
        return list;
    }

    /**
     * The seed's shipping methods as ShippingBean reads them, free from free_over on.
     */
    private JSONArray shipping(double goods) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray methods = state.checkout.getJSONArray("shipping");
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            boolean free = method.has("free_over") && goods >= method.getDouble("free_over");
            list.put(new JSONObject()
                    .put("id", method.getString("id"))
                    .put("sort_order", String.valueOf(i + 1))
                    .put("ship_name", method.getString("ship_name"))
                    .put("ship_desc", method.getString("ship_desc"))
                    .put("has_tracking_info", 1)
                    .put("ship_save", free ? String.valueOf(method.getDouble("shipping_fee")) : "0")
                    .put("shipping_fee", free ? 0 : method.getDouble("shipping_fee"))
                    .put("tracking_fee", "0")
                    .put("need_traking", "0"));
        }
        return list;
    }

    private String money(double amount) throws JSONException {
        return state.defaultCurrency().getString("symbol") + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * The coupons of the request user that fit the request's goods_list (available) and those that
     * do not (unavailable), as SelectCouponsBean reads them.
     */
    private JSONObject selectCoupons(JSONObject request) throws JSONException {
        long now = now();
        JSONArray available = new JSONArray();
        JSONArray unavailable = new JSONArray();
        for (JSONObject coupon : state.coupons(request.optString("user_id"), "unused", now)) {
            boolean fits = couponSave(coupon, request.optJSONArray("goods_list")) > 0;
            (fits ? available : unavailable).put(CouponEndpoints.coupon(coupon, now));
        }
        return ok(new JSONObject().put("available", available).put("unavailable", unavailable));
    }

    /**
     * Makes a new code for the phone of the request's address and keeps it (ShopState.smsCodes);
     * no SMS goes anywhere: the code is only printed.
     */
    private JSONObject sendSmsCode(JSONObject request) throws JSONException {
        JSONObject address = address(request);
        if (address == null || !address.optString("address_id").equals(request.optString("address_id"))) {
            return envelope(201, "The address does not exist.", null);
        }
        String code = String.format(Locale.US, "%04d", CODES.nextInt(10000));
        state.smsCodes.put(phone(address), code);
        // What the phone would show; the start command's user types it in.
        System.out.println("ShopServer: SMS to " + phone(address) + ": " + code);
        return ok(address.optString("address_id"));
    }

    /**
     * The phone of an address as the cash-on-delivery check shows it, e.g. "+1 3235550147".
     */
    private String phone(JSONObject address) throws JSONException {
        JSONObject bean = addresses.address(address);
        return "+" + bean.optString("code") + " " + bean.optString("phone_head") + bean.optString("phone");
    }

    /**
     * Keeps the reason a buyer gave for not placing a cash-on-delivery order.
     */
    private JSONObject codCancel(JSONObject request) throws JSONException {
        JSONObject reason = new JSONObject().put("user_id", request.optString("user_id")).put("add_time", now());
        for (String field : new String[]{"cancel_type", "address", "phone", "receiver", "amount", "currency"}) {
            reason.put(field, request.optString(field));
        }
        state.codCancels.add(reason);
        return ok(new JSONObject());
    }

    /**
     * Places one order per part of the request's order (see summary) with the chosen shipping and
     * payment, insurance and points, spends the coupon and the points, and takes the ordered lines
     * out of the bag (or the group-buy line, see CartEndpoints.lines); answers each order as PayResultNewBean reads it, with its payment page. A
     * cash-on-delivery order needs the code last sent to the address's phone (203 otherwise).
     */
    private JSONObject create(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(202, "Please sign in first.", null);
        }
        JSONObject summary = summary(request);
        if (summary.has("error")) {
            return envelope(202, summary.getString("error"), null);
        }
        JSONObject address = summary.optJSONObject("address");
        double goods = summary.getDouble("goods");
        JSONObject payment = find(payments(goods), "pay_code", request.optString("pay_code"));
        JSONObject shipping = find(shipping(goods), "id", request.optString("shipping_id"));
        JSONArray parts = summary.getJSONArray("parts");
        if (address == null || !address.optString("address_id").equals(request.optString("address_id"))) {
            return envelope(202, "Please choose a shipping address.", null);
        }
        if (payment == null || payment.getInt("isOptional") != 1 || shipping == null || parts.length() == 0) {
            return envelope(202, "Please choose a shipping method and a payment method.", null);
        }
        boolean cod = "Cod".equals(payment.getString("pay_code"));
        if (cod && !request.optString("code").equals(state.smsCodes.get(phone(address)))) {
            return envelope(203, "The verification code is incorrect.", null);
        }
        if (cod) {
            state.smsCodes.remove(phone(address));
        }

        JSONObject currency = state.currency(request.optString("currency"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject order = order(parts.getJSONObject(i), user, addresses.address(address), payment, shipping, request, summary);
            double amount = order.getDouble("order_amount");
            order.put("currency", currency.getString("code")).put("currency_amount", round(amount * currency.getDouble("rate")));
            state.orders.add(order);
            JSONArray bought = parts.getJSONObject(i).getJSONArray("goods_list");
            for (int j = 0; j < bought.length(); j++) {
                cart.lines(request).remove(bought.getJSONObject(j).getString("cart_id"));
            }
            results.put(new JSONObject()
                    .put("order_sn", order.getString("order_sn"))
                    .put("order_amount", amount)
                    .put("order_amount_arab", order.getDouble("currency_amount"))
                    .put("currency", currency.getString("symbol"))
                    .put("pay_code", payment.getString("pay_code"))
                    .put("method", "POST")
                    .put("url", cod ? "" : payUrl(payment.getString("pay_code"), order.getString("order_sn")))
                    .put("data", new JSONObject()
                            .put("orderid", order.getString("order_sn"))
                            .put("amount", amount)
                            .put("CURRENCYCODE", state.defaultCurrency().getString("code"))
                            .put("email", user.optString("email")).toString()));
        }
        if (summary.has("coupon")) {
            summary.getJSONObject("coupon").put("used", true);
        }
        if (request.optInt("use_point") == 1) {
            user.put("points", user.optInt("points") - spent(summary.getDouble("point_save")));
        }
        return ok(results);
    }

    /**
     * The points worth this saving.
     */
    private int spent(double pointSave) throws JSONException {
        return (int) Math.round(pointSave / state.checkout.getDouble("point_value"));
    }

    private static JSONObject find(JSONArray list, String field, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(field).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * An order of one part, its amount computed as the app's checkout adds it up: goods, shipping,
     * insurance (when asked for) and the payment's fee, less the part's coupon and points shares,
     * rounded as the payment's fractions_type says (1 up, 2 down to a whole amount).
     */
    private JSONObject order(JSONObject part, JSONObject user, JSONObject address, JSONObject payment,
                             JSONObject shipping, JSONObject request, JSONObject summary) throws JSONException {
        int id = 70001 + state.orders.size();
        double insurance = "1".equals(request.optString("insurance")) ? part.getDouble("insurance") : 0;
        double amount = round(part.getDouble("subtotal") + shipping.getDouble("shipping_fee") + insurance
                + payment.getDouble("poundage") - part.getDouble("coupon_save") - part.getDouble("point_save"));
        String fractions = payment.getString("fractions_type");
        double payable = "1".equals(fractions) ? Math.ceil(amount) : "2".equals(fractions) ? Math.floor(amount) : amount;
        JSONArray lines = new JSONArray();
        JSONArray goods = part.getJSONArray("goods_list");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject line = goods.getJSONObject(i);
            JSONObject bought = new JSONObject();
            for (String field : new String[]{"goods_id", "goods_sn", "goods_name", "goods_attr", "goods_price",
                    "market_price", "goods_number", "goods_thumb", "cat_id", "wid"}) {
                bought.put(field, line.get(field));
            }
            lines.put(bought);
        }
        return new JSONObject()
                .put("order_id", String.valueOf(id))
                .put("order_sn", "TV" + id)
                .put("user_id", user.getLong("user_id"))
                .put("wid", part.getString("wid"))
                .put("lines", lines)
                .put("address", address)
                .put("shipping", new JSONObject().put("id", shipping.getString("id"))
                        .put("ship_name", shipping.getString("ship_name")).put("ship_desc", shipping.getString("ship_desc")))
                .put("pay_code", payment.getString("pay_code"))
                .put("pay_name", payment.getString("pay_name"))
                .put("goods_amount", part.getDouble("subtotal"))
                .put("shipping_fee", shipping.getDouble("shipping_fee"))
                .put("insurance_fee", insurance)
                .put("cod_fee", payment.getDouble("poundage"))
                .put("coupon_code", summary.has("coupon") ? summary.getJSONObject("coupon").getString("coupon_code") : "")
                .put("coupon_save", part.getDouble("coupon_save"))
                .put("points_used", spent(part.getDouble("point_save")))
                .put("point_save", part.getDouble("point_save"))
                .put("rounding", round(payable - amount))
                .put("order_amount", payable)
                .put("status", "Cod".equals(payment.getString("pay_code")) ? "cod" : "unpaid")
                .put("add_time", now())
                .put("pay_time", 0)
                .put("attribution", new JSONObject());
    }

    /**
     * The payment page of a method for an order, which ShopServer serves (payPage).
     */
    private String payUrl(String payCode, String orderSn) {
        return url("pay/" + payCode.toLowerCase(Locale.ROOT) + "?order_sn=" + orderSn);
    }

    /**
     * The request user's order whose field is the request's value of name, or null.
     */
    private JSONObject owned(JSONObject request, String field, String name) {
        for (JSONObject order : state.orders) {
            if (order.optLong("user_id") == request.optLong("user_id") && order.optString(field).equals(request.optString(name))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Keeps the campaign that brought the buyer (pid, c, is_retargeting) with the order; answers
     * no result, as the app reads none.
     */
    private JSONObject edit(JSONObject request) throws JSONException {
        JSONObject order = owned(request, "order_sn", "order_sn");
        if (order == null) {
            return envelope(201, "The order does not exist.", null);
        }
        order.put("attribution", new JSONObject().put("pid", request.optString("pid"))
                .put("c", request.optString("c")).put("is_retargeting", request.optString("is_retargeting")));
        return ok(null);
    }

    /**
     * The payment page of an unpaid order (order_id: the order's id or number), as PayResultNewBean
     * reads it; 201 for another.
     */
    private JSONObject pay(JSONObject request) throws JSONException {
        JSONObject order = owned(request, "order_id", "order_id");
        order = order != null ? order : owned(request, "order_sn", "order_id");
        if (order == null || !"unpaid".equals(order.getString("status"))) {
            return envelope(201, "This order cannot be paid now.", null);
        }
        return ok(new JSONObject()
                .put("order_sn", order.getString("order_sn"))
                .put("order_amount", order.getDouble("order_amount"))
                .put("pay_code", order.getString("pay_code"))
                .put("url", payUrl("soa", order.getString("order_sn"))));
    }

    /**
     * The payment page of a method (pay/&lt;method&gt;?order_sn=...) as the payment service shows
     * it: the order, its amount, whether it is paid, and the link back to the shop, which tells the
     * app the payment's status (1 paid, 2 not paid); Western Union's (paid at an agent) leads to the
     * order list. Null for an order that does not exist.
     */
    static String payPage(ShopState state, String rootUrl, String method, String orderSn) throws JSONException {
        JSONObject order = state.order(orderSn);
        if (order == null) {
            return null;
        }
        boolean paid = "paid".equals(order.getString("status"));
        String back = "westernunion".equals(method) ? "webaction://checkMyOrder"
                : rootUrl + "payment/paymentstatus?order_sn=" + orderSn + "&status=" + (paid ? 1 : 2);
        return "<html><head><title>Order " + orderSn + "</title></head><body><h1>" + order.getString("pay_name")
                + "</h1><p>Order " + orderSn + ": " + state.defaultCurrency().getString("symbol")
                + String.format(Locale.US, "%.2f", order.getDouble("order_amount")) + "</p><p id=\"status\">"
                + (paid ? "Paid" : "Unpaid") + "</p><a id=\"return\" href=\"" + back + "\">Return to the shop</a></body></html>";
    }
}
