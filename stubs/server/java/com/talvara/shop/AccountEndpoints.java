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
        map.put("user/signup", this::signUp);
        map.put("user/forgotpassword", this::forgotPassword);
        map.put("user/checkfbid", this::checkFacebookId);
        map.put("user/apilogin", this::apiLogin);
        map.put("user/getinfo", this::info);
        map.put("user/editprofile", this::editProfile);
        map.put("user/changepassword", this::changePassword);
        map.put("user/save-sex", this::saveSex);
        map.put("user/allpoint", this::points);
        map.put("user/givepoint", this::givePoints);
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
        if (user.optString("password").isEmpty() || !user.getString("password").equals(request.optString("password"))) {
            return envelope(201, "The password is incorrect.", null);
        }
        return ok(user(user, false));
    }

    /**
     * A new account for an e-mail no account has (else status 204). The sign-up sends no sex, so the
     * account takes the shopping sex its device registered (system/device), if any.
     */
    private JSONObject signUp(JSONObject request) throws JSONException {
        String email = request.optString("email");
        if (state.userByEmail(email) != null) {
            return envelope(204, "This email is already registered.", null);
        }
        JSONObject device = state.devices.get(request.optString("device_id"));
        String sex = device != null ? device.optString("sex") : "";
        JSONObject user = state.addUser(email, request.optString("password"), "0".equals(sex) || "1".equals(sex) ? sex : "");
        return ok(user(user, true));
    }

    /**
     * Mails a link to reset the password of a known e-mail; status 201 for an unknown one.
     */
    private JSONObject forgotPassword(JSONObject request) throws JSONException {
        JSONObject user = state.userByEmail(request.optString("email"));
        if (user == null) {
            return envelope(201, "This email is not registered.", null);
        }
        user.put("reset_mailed", now());
        return ok("A link to reset your password has been sent to " + user.getString("email") + ".");
    }

    /**
     * Whether a Facebook id ("id") belongs to an account, with the account when it does.
     */
    private JSONObject checkFacebookId(JSONObject request) throws JSONException {
        String id = request.optString("id");
        for (JSONObject user : state.users.values()) {
            if (!id.isEmpty() && id.equals(user.optString("facebook_id"))) {
                return ok(new JSONObject().put("IsUser", true).put("UserInfo", user(user, false)));
            }
        }
        return ok(new JSONObject().put("IsUser", false));
    }

    /**
     * A Facebook or Google login: the account of the e-mail (a Facebook id is linked to it), or a
     * new account without a password.
     */
    private JSONObject apiLogin(JSONObject request) throws JSONException {
        String email = request.optString("email");
        if (email.trim().isEmpty()) {
            return envelope(201, "An email is needed.", null);
        }
        JSONObject user = state.userByEmail(email);
        boolean isNew = user == null;
        if (isNew) {
            user = state.addUser(email, "", request.optString("sex"));
        }
        if (!request.optString("facebook_id").isEmpty()) {
            user.put("facebook_id", request.optString("facebook_id"));
        }
        return ok(user(user, isNew));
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
     * Sets the request's nick_name, sex and birthday on its user. An avatar that is not one of the
     * shop's URLs is a new picture (Base64): the shop keeps it as the user's next 120x120 avatar.
     */
    private JSONObject editProfile(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        user.put("nick_name", request.optString("nick_name"));
        user.put("sex", request.optString("sex"));
        user.put("birthday", request.optString("birthday"));
        String avatar = request.optString("avatar");
        if (!avatar.isEmpty() && !avatar.startsWith("http")) {
            int count = user.optInt("avatars") + 1;
            user.put("avatars", count);
            user.put("avatar", "img/avatar-" + user.getLong("user_id") + "-" + count + "-120x120.png");
        }
        return ok(user(user, false));
    }

    /**
     * Sets new_password when old_password is the user's password.
     */
    private JSONObject changePassword(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        if (user == null) {
            return envelope(201, "Please sign in.", null);
        }
        if (!user.optString("password").equals(request.optString("old_password"))) {
            return envelope(201, "The old password is incorrect.", null);
        }
        user.put("password", request.optString("new_password"));
        return ok("Your password has been changed.");
    }

    /**
     * The user's shopping sex, "0" (men) or "1" (women).
     */
    private JSONObject saveSex(JSONObject request) throws JSONException {
        JSONObject user = state.user(request);
        String sex = request.optString("sex");
        if (user == null || !("0".equals(sex) || "1".equals(sex))) {
            return envelope(201, "The sex can't be saved.", null);
        }
        user.put("sex", sex);
        return ok(user(user, false));
    }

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
