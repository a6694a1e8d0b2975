// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves here:
// builders that turn screen views, events and timings into the field map Tracker.send takes.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builders hold fields and ecommerce items in memory, and build flattens them into one map keyed
 * by Measurement Protocol names. Only screen view, event and timing hits exist here, and each has
 * fewer setters than the library's builders.
 */
public class HitBuilders {

    /**
     * Fields and ecommerce data shared by every hit type; each setter returns the concrete builder.
     */
    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> fields = new HashMap<String, String>();
        private final List<Product> products = new ArrayList<Product>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<String, List<Product>>();
        private final List<Promotion> promotions = new ArrayList<Promotion>();
        private ProductAction productAction;

        protected T set(String name, String value) {
            fields.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        /**
         * Reads the utm_* and gclid parameters of a campaign URL or of a bare query string.
         */
        public T setCampaignParamsFromUrl(String utmParams) {
            String query = utmParams.contains("?") ? utmParams : "?" + utmParams;
            Uri uri = Uri.parse("http://campaign/" + query.substring(query.indexOf('?')));
            String[][] keys = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"gclid", "&gclid"}};
            for (String[] key : keys) {
                String value = uri.getQueryParameter(key[0]);
                if (value != null) {
                    fields.put(key[1], value);
                }
            }
            return (T) this;
        }

        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        public T addImpression(Product product, String impressionList) {
            List<Product> list = impressions.get(impressionList);
            if (list == null) {
                list = new ArrayList<Product>();
                impressions.put(impressionList, list);
            }
            list.add(product);
            return (T) this;
        }

        public T addPromotion(Promotion promotion) {
            promotions.add(promotion);
            return (T) this;
        }

        public T setPromotionAction(String action) {
            return set("&promoa", action);
        }

        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        /**
         * All fields of the hit; list entries are numbered from 1 (&pr1id, &il1nm, &il1pi1id, &promo1id).
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(fields);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            int listIndex = 1;
            for (Map.Entry<String, List<Product>> list : impressions.entrySet()) {
                hit.put("&il" + listIndex + "nm", list.getKey());
                for (int i = 0; i < list.getValue().size(); i++) {
                    hit.putAll(list.getValue().get(i).build("&il" + listIndex + "pi" + (i + 1)));
                }
                listIndex++;
            }
            for (int i = 0; i < promotions.size(); i++) {
                hit.putAll(promotions.get(i).build("&promo" + (i + 1)));
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            set("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("&utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setValue(long value) {
            return set("&utt", String.valueOf(value));
        }

        public TimingBuilder setLabel(String label) {
            return set("&utl", label);
        }
    }
}
