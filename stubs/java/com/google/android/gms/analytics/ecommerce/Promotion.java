// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// an internal promotion (banner), kept as the hit fields it adds.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {
    private final Map<String, String> fields = new HashMap<String, String>();

    public Promotion setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Promotion setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Promotion setCreative(String creative) {
        fields.put("cr", creative);
        return this;
    }

    public Promotion setPosition(String position) {
        fields.put("ps", position);
        return this;
    }

    /**
     * The fields under the given hit prefix, e.g. "&promo1" gives "&promo1id", "&promo1nm".
     */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<String, String>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            hit.put(prefix + field.getKey(), field.getValue());
        }
        return hit;
    }
}
