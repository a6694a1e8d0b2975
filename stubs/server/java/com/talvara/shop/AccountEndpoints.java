// The shop stand-in (stubs/server): accounts and sessions, the user/ endpoints.
package com.talvara.shop;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts of ShopState.users. A login answers the account as UserBean reads it; the app keeps
 * it and sends its user_id with later requests, which is how the shop knows who asks.
 */
final class AccountEndpoints extends ShopEndpoints {

    AccountEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("user/login", this::login);
        map.put("user/getinfo", this::info);
        map.put("user/allpoint", this::points);
        map.put("user/givepoint", this::givePoints);
    }

    /**
     * The points of the request's user_id as GetAllPointsResponse reads them.
     */
    private JSONObject points(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        return ok(new JSONObject().put("point", user.optInt("points")));
    }

    /**
     * Moves "point" points from the account from_id to the account to_id, as a reward.
     */
    private JSONObject givePoints(JSONObject request) throws JSONException {
        JSONObject from = state.users.get(request.optLong("from_id"));
        JSONObject to = state.users.get(request.optLong("to_id"));
        int points = request.optInt("point");
        if (from == null || to == null || from == to) {
            return envelope(201, "These points cannot be given.", null);
        }
        if (points <= 0 || points > from.optInt("points")) {
            return envelope(201, "You do not have enough points.", null);
        }
        from.put("points", from.optInt("points") - points);
        to.put("points", to.optInt("points") + points);
        return envelope(200, "You gave " + to.optString("nick_name") + " " + points + " points.", null);
    }

    /**
     * The account of the e-mail when the password is the stored one; status 201 with a message
     * otherwise.
     */
    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = state.userByEmail(request.optString("email"));
        if (user == null) {
            return envelope(201, "This email is not registered.", null);
        }
        if (!user.getString("password").equals(request.optString("password"))) {
            return envelope(201, "The password is incorrect.", null);
        }
        return ok(user(user, false));
    }

    /**
     * The account the request is made for, as it is now; status 201 for a guest or an unknown user.
     */
    private JSONObject info(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        return ok(user(user, false));
    }

    /**
     * An account as UserBean reads it.
     */
    JSONObject user(JSONObject user, boolean isNew) throws JSONException {
        return new JSONObject()
                .put("user_id", user.getLong("user_id"))
                .put("email", user.getString("email"))
                .put("sex", user.optString("sex"))
                .put("nick_name", user.optString("nick_name"))
                .put("birthday", user.optString("birthday"))
                .put("avatar", url(user.optString("avatar")))
                .put("isRgUser", "1")
                .put("address_id", user.optString("address_id"))
                .put("is_new", isNew ? 1 : 0)
                .put("appUnreadCouponNum", 0);
    }
}
