// The shop stand-in (stubs/server): the app-wide endpoints of the start: theme, splash ad, currencies,
// the release check and the device registration.
package com.talvara.shop;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-wide answers: they read the seed's app release, theme and currencies.
 */
final class SystemEndpoints extends ShopEndpoints {

    SystemEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("home-atmosphere/list", this::theme);
        map.put("banner/start", this::splash);
        map.put("exchange/index", this::currencies);
        map.put("system/update", this::update);
        map.put("system/device", this::device);
    }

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
}
