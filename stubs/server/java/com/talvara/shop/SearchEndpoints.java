// The shop stand-in (stubs/server): the hot search words, their tap counts and the search by keyword.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search as the search screens read it.
 */
final class SearchEndpoints extends ShopEndpoints {

    SearchEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("search/trends-word", this::trendsWords);
        map.put("search/save-trends", this::saveTrends);
        map.put("search/search", this::search);
    }

    /**
     * The hot words of the request's "group_id" ("index", or "category" with its "cat_id"), the most
     * tapped first, in seed order among equals.
     */
    private JSONObject trendsWords(JSONObject request) throws JSONException {
        String group = request.optString("group_id");
        List<JSONObject> words = new ArrayList<>();
        for (JSONObject trend : state.trends) {
            if (trend.optString("group_id").equals(group)
                    && ("index".equals(group) || trend.optString("cat_id").equals(request.optString("cat_id")))) {
                words.add(trend);
            }
        }
        words.sort((a, b) -> b.optInt("count") - a.optInt("count"));
        JSONArray result = new JSONArray();
        for (JSONObject trend : words) {
            result.put(new JSONObject()
                    .put("trendsId", trend.getString("trendsId"))
                    .put("word", trend.getString("word"))
                    .put("url", trend.getString("url")));
        }
        return ok(result);
    }

    /**
     * Counts one tap of the hot word with the request's "TrendsId".
     */
    private JSONObject saveTrends(JSONObject request) throws JSONException {
        for (JSONObject trend : state.trends) {
            if (trend.getString("trendsId").equals(request.optString("TrendsId"))) {
                trend.put("count", trend.optInt("count") + 1);
                return ok("");
            }
        }
        return envelope(201, "No such trend", null);
    }

    /**
     * One page of the products whose title or category name holds the request's "keyword", in
     * seed order, ignoring case.
     */
    private JSONObject search(JSONObject request) throws JSONException {
        String keyword = request.optString("keyword").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : state.products.values()) {
            if (product.getString("goods_title").toLowerCase(Locale.ROOT).contains(keyword)
                    || state.categoryName(product.getString("cat_id")).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(product);
            }
        }
        return ok(productPage(found, request));
    }
}
