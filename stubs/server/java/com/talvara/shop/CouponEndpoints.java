// The shop stand-in (stubs/server): the user's coupons.
package com.talvara.shop;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's coupons by state, as MyCouponsBean reads them.
 */
final class CouponEndpoints extends ShopEndpoints {

    /**
     * A coupon is new this long after it starts, and expiring soon this long before it ends.
     */
    private static final long FLAG_SECONDS = 3 * 24 * 3600;

    CouponEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("user/coupon", this::myCoupons);
    }

    /**
     * The request user's coupons in the request's "status" (unused, expired or used); 201 when
     * there are none.
     */
    private JSONObject myCoupons(JSONObject request) throws JSONException {
        if (state.user(request) == null) {
            return envelope(201, "Please sign in first.", null);
        }
        long now = now();
        JSONArray list = new JSONArray();
        for (JSONObject coupon : state.coupons(request.optString("user_id"), request.optString("status"), now)) {
            list.put(coupon(coupon, now));
        }
        return list.length() == 0 ? envelope(201, "No coupons", null) : ok(list);
    }

    /**
     * A coupon as MyCouponsBean reads it, flagged new (1) in its first days or expiring soon (2) in
     * its last ones while it can still be used.
     */
    static JSONObject coupon(JSONObject coupon, long now) throws JSONException {
        boolean unused = "unused".equals(ShopState.couponStatus(coupon, now));
        boolean isNew = unused && now - coupon.getLong("start_time") < FLAG_SECONDS;
        boolean expiring = unused && coupon.getLong("end_time") - now < FLAG_SECONDS;
        return new JSONObject()
                .put("coupon_code", coupon.getString("coupon_code"))
                .put("discount_mode", String.valueOf(coupon.getInt("discount_mode")))
                .put("discount_save", coupon.getJSONArray("discount_save"))
                .put("discount_over", coupon.getJSONArray("discount_over"))
                .put("goods_condition_string", coupon.getString("goods_condition_string"))
                .put("start_time", String.valueOf(coupon.getLong("start_time")))
                .put("end_time", String.valueOf(coupon.getLong("end_time")))
                .put("is_only_app", coupon.optInt("is_only_app"))
                .put("is_new", isNew ? 1 : 0)
                .put("is_shall_expire", expiring ? 1 : 0)
                .put("show_flag_type", expiring ? 2 : isNew ? 1 : 0);
    }
}
