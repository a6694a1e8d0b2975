// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// an enhanced-ecommerce product, kept as the hit fields it adds.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<String, String>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    public Product setPosition(int position) {
        fields.put("ps", String.valueOf(position));
        return this;
    }

    /**
     * The fields under the given hit prefix, e.g. "&pr1" gives "&pr1id", "&pr1nm".
     */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<String, String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hit.put(prefix + field.getKey(), field.getValue());
        }
        return hit;
    }
}
