// The shop stand-in (stubs/server): the goods of a category, with sort, filters and price range,
// and the goods of a virtual category.
package com.talvara.shop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category listings as CategoryNewBean and VmCategoryBean read them. A filter is a product
 * attribute of the catalogue (Color, Size...); attributes and their values are numbered in the
 * order they first appear in the catalogue, so the numbers stay the same from one request to the
 * next.
 */
final class CategoryEndpoints extends ShopEndpoints {

    /**
     * Sort orders by order_by: 0 as the catalogue lists them, 1 newest (highest goods id) first,
     * 2 price low to high, 3 price high to low.
     */
    private static final List<Comparator<JSONObject>> SORTS = new ArrayList<>();

    static {
        SORTS.add((a, b) -> 0);
        SORTS.add((a, b) -> Integer.compare(b.optInt("goods_id"), a.optInt("goods_id")));
        SORTS.add((a, b) -> Double.compare(a.optDouble("shop_price"), b.optDouble("shop_price")));
        SORTS.add((a, b) -> Double.compare(b.optDouble("shop_price"), a.optDouble("shop_price")));
    }

    /**
     * Attribute ids by name, and value ids by attribute name and value.
     */
    private final Map<String, Integer> attributeIds = new LinkedHashMap<>();
    private final Map<String, Integer> valueIds = new LinkedHashMap<>();

    CategoryEndpoints(ShopState state, String rootUrl) {
        super(state, rootUrl);
        for (JSONObject product : state.products.values()) {
            JSONObject attributes = product.optJSONObject("attributes");
            for (Iterator<String> names = attributes == null ? null : attributes.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                if (!attributeIds.containsKey(name)) {
                    attributeIds.put(name, attributeIds.size() + 1);
                }
                JSONArray values = attributes.optJSONArray(name);
                for (int i = 0; values != null && i < values.length(); i++) {
                    String key = name + "=" + values.optString(i);
                    if (!valueIds.containsKey(key)) {
                        valueIds.put(key, valueIds.size() + 1);
                    }
                }
            }
        }
    }

    @Override
    void addTo(Map<String, Endpoint> map) {
        map.put("category/search", this::categoryProducts);
        map.put("category/virtual", this::virtualProducts);
    }

    /**
     * One page of the goods of "cat_id" that have one of the chosen values of each attribute in
     * "filter" ({attribute id: "value id,value id"}) and a price within "price" ("low-high" in
     * the shop's currency, high may be "max"), sorted by "order_by"; with the filters of all the
     * category's goods, the chosen values marked selected. Status 202 when no goods match, which
     * CategoryProductFragment shows as its empty state (a page past the last is 200 and empty).
     */
    private JSONObject categoryProducts(JSONObject request) throws JSONException {
        List<JSONObject> all = state.categoryProducts(request.optString("cat_id"));
        JSONObject chosen = request.optJSONObject("filter");
        double[] range = priceRange(request.optString("price"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject product : all) {
            double price = product.getDouble("shop_price");
            if (price >= range[0] && price <= range[1] && hasChosenValues(product, chosen)) {
                matching.add(product);
            }
        }
        if (matching.isEmpty()) {
            return envelope(202, "No products match your filters.", null);
        }
        int sort = request.optInt("order_by");
        if (sort > 0 && sort < SORTS.size()) {
            Collections.sort(matching, SORTS.get(sort));
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        JSONObject result = new JSONObject()
                .put("goodList", goods(page(matching, page, pageSize)))
                .put("filter", filters(all, chosen))
                .put("pageCount", pageCount(matching.size(), pageSize));
        return ok(result);
    }

    /**
     * Low and high end of a "low-high" range; an empty or unreadable end is open.
     */
    private static double[] priceRange(String price) {
        double[] range = {0, Double.MAX_VALUE};
        String[] ends = price.split("-");
        for (int i = 0; i < 2 && i < ends.length; i++) {
            try {
                range[i] = Double.parseDouble(ends[i]);
            } catch (NumberFormatException e) {
                // "max", or no end given
            }
        }
        return range;
    }

    private boolean hasChosenValues(JSONObject product, JSONObject chosen) throws JSONException {
        if (chosen == null) {
            return true;
        }
        for (Iterator<String> chosenIds = chosen.keys(); chosenIds.hasNext(); ) {
            String attributeId = chosenIds.next();
            List<String> valueIds = ids(chosen.getString(attributeId));
            if (valueIds.isEmpty()) {
                continue;
            }
            boolean has = false;
            for (String value : values(product, attributeName(attributeId))) {
                has |= valueIds.contains(String.valueOf(valueId(attributeName(attributeId), value)));
            }
            if (!has) {
                return false;
            }
        }
        return true;
    }

    /**
     * The filters (FilterBean) of these goods: each attribute they have, with the values they have.
     */
    private JSONArray filters(List<JSONObject> products, JSONObject chosen) throws JSONException {
        JSONArray filters = new JSONArray();
        for (Map.Entry<String, Integer> attribute : attributeIds.entrySet()) {
            String name = attribute.getKey();
            List<String> selected = ids(chosen == null ? "" : chosen.optString(String.valueOf(attribute.getValue())));
            List<String> values = new ArrayList<>();
            for (JSONObject product : products) {
                for (String value : values(product, name)) {
                    if (!values.contains(value)) {
                        values.add(value);
                    }
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            JSONArray searchValues = new JSONArray();
            for (String value : values) {
                int id = valueId(name, value);
                searchValues.put(new JSONObject()
                        .put("search_value_id", id)
                        .put("search_value", value)
                        .put("selected", selected.contains(String.valueOf(id)) ? 1 : 0));
            }
            filters.put(new JSONObject()
                    .put("search_attr_id", attribute.getValue())
                    .put("search_attr_name", name)
                    .put("search_values", searchValues));
        }
        return filters;
    }

    private String attributeName(String attributeId) {
        for (Map.Entry<String, Integer> attribute : attributeIds.entrySet()) {
            if (String.valueOf(attribute.getValue()).equals(attributeId)) {
                return attribute.getKey();
            }
        }
        return "";
    }

    private int valueId(String attributeName, String value) {
        Integer id = valueIds.get(attributeName + "=" + value);
        return id == null ? 0 : id;
    }

    private static List<String> values(JSONObject product, String attributeName) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONObject attributes = product.optJSONObject("attributes");
        JSONArray values = attributes == null ? null : attributes.optJSONArray(attributeName);
        for (int i = 0; values != null && i < values.length(); i++) {
            list.add(values.getString(i));
        }
        return list;
    }

    /**
     * "3,7" as ["3", "7"]; "" as [].
     */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * One page of the goods of the virtual category "cat_name", in its own order.
     */
    private JSONObject virtualProducts(JSONObject request) throws JSONException {
        JSONObject category = null;
        for (JSONObject virtual : state.virtualCategories) {
            if (virtual.getString("cat_name").equals(request.optString("cat_name"))) {
                category = virtual;
            }
        }
        if (category == null) {
            return envelope(201, "No such category", null);
        }
        List<JSONObject> products = new ArrayList<>();
        JSONArray ids = category.getJSONArray("goods");
        for (int i = 0; i < ids.length(); i++) {
            products.add(state.products.get(ids.getInt(i)));
        }
        int page = Math.max(1, request.optInt("page", 1));
        int pageSize = Math.max(1, request.optInt("page_size", 20));
        return ok(new JSONObject().put("goodList", goods(page(products, page, pageSize))));
    }
}
