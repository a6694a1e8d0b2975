// The shop stand-in (stubs/server): the home channels, their banners and goods, the popup and the
// category tree.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalogue as the home and category screens read it.
 */
final class CatalogueEndpoints extends ShopEndpoints {

    CatalogueEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("banner/list", this::homeChannel);
        map.put("banner/popup-window", this::popup);
        map.put("channel/index", this::channels);
        map.put("channel/search", this::channelProducts);
        map.put("category/index", this::categories);
    }

    private JSONObject popup(JSONObject request) throws JSONException {
        JSONArray running = new JSONArray();
        for (JSONObject banner : state.banners("popup")) {
            if (running(banner)) {
                running.put(banner(banner));
            }
        }
        return ok(new JSONObject().put("banner", running));
    }

    /**
     * The channels for the request's "sex": a channel kept for one sex is left out for the other
     * (sex "2" is either).
     */
    private JSONObject channels(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        String sex = request.optString("sex");
        for (JSONObject channel : state.channels) {
            String channelSex = channel.optString("sex");
            if (sex.matches("[01]") && channelSex.matches("[01]") && !channelSex.equals(sex)) {
                continue;
            }
            result.put(new JSONObject()
                    .put("cha_id", channel.getString("cha_id"))
                    .put("name", channel.getString("name"))
                    .put("type", channel.getString("type"))
                    .put("code", channel.optString("code"))
                    .put("content", url(channel.optString("content"))));
        }
        return ok(result);
    }

    /**
     * One page of a channel's goods, by the request's "id", "page" and "page_size".
     */
    private JSONObject channelProducts(JSONObject request) throws JSONException {
        JSONObject channel = state.channel(request.optString("id"));
        if (channel == null) {
            return envelope(201, "No such channel", null);
        }
        return ok(productPage(state.channelProducts(channel), request));
    }

    /**
     * The home channel page: its banner sections for the request's countryCode and one page of the
     * goods of the first home channel (type 1).
     */
    private JSONObject homeChannel(JSONObject request) throws JSONException {
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject channel : state.channels) {
            if ("1".equals(channel.optString("type"))) {
                products = state.channelProducts(channel);
                break;
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        boolean firstPage = page == 1;
        String country = request.optString("countryCode");
        JSONObject result = new JSONObject()
                .put("banner", firstPage ? banners("banner", country) : new JSONArray())
                .put("topic", firstPage ? banners("topic", country) : new JSONArray())
                .put("three", firstPage ? banners("three", country) : new JSONArray())
                .put("newuser", firstPage ? banners("newuser", country) : new JSONArray())
                .put("bannerList", new JSONArray())
                .put("blocklist", new JSONArray())
                .put("goodslist", new JSONObject().put("goodList", goods(page(products, page, pageSize))))
                .put("pageCount", pageCount(products.size(), pageSize));
        return ok(result);
    }

    /**
     * The banners of a position for a country: a banner kept for some countries is left out
     * elsewhere.
     */
    private JSONArray banners(String position, String country) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject banner : state.banners(position)) {
            JSONArray countries = banner.optJSONArray("countries");
            if (countries == null || countries.toString().contains("\"" + country + "\"")) {
                list.put(banner(banner));
            }
        }
        return list;
    }

    /**
     * The top categories, each with its groups of leaf categories and its banners.
     */
    private JSONObject categories(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject top : state.categories) {
            JSONArray groups = new JSONArray();
            for (JSONObject group : ShopState.list(top.getJSONArray("groups"))) {
                JSONArray children = new JSONArray();
                for (JSONObject child : ShopState.list(group.getJSONArray("children"))) {
                    children.put(new JSONObject()
                            .put("cat_id", child.getString("cat_id"))
                            .put("cat_name", child.getString("cat_name"))
                            .put("img_addr", url(child.optString("img_addr")))
                            .put("have_child", "0"));
                }
                groups.put(new JSONObject()
                        .put("cat_id", group.getString("cat_id"))
                        .put("cat_name", group.getString("cat_name"))
                        .put("have_child", children.length() > 0 ? "1" : "0")
                        .put("child", children));
            }
            result.put(new JSONObject()
                    .put("title", top.getString("title"))
                    .put("cat_id", top.getString("cat_id"))
                    .put("category", groups)
                    .put("banner", categoryBanners("category", top))
                    .put("guide", categoryBanners("guide", top)));
        }
        return ok(result);
    }

    /**
     * The running banners of a top category at this position.
     */
    private JSONArray categoryBanners(String position, JSONObject top) throws JSONException {
        JSONArray banners = new JSONArray();
        for (JSONObject banner : state.banners(position)) {
            if (banner.optString("cat_id").equals(top.getString("cat_id")) && running(banner)) {
                banners.put(banner(banner));
            }
        }
        return banners;
    }
}
