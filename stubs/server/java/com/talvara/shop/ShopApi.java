// The shop stand-in (stubs/server): the endpoints the app calls, each group in a class of its own
// that computes its answers from ShopState and the decoded request, in the JSON shapes the app's
// parsers read (json/HttpResponse with the response beans, and remote/config/ResultObserver's NetResult).
package com.talvara.shop;

import java.util.Map;
import java.util.TreeMap;

final class ShopApi {

    private ShopApi() {
    }

    /**
     * The endpoints by path under api/, without the query; "/" and the path for one outside api/.
     */
    static Map<String, ShopEndpoints.Endpoint> endpoints(ShopState state, String rootUrl) {
        Map<String, ShopEndpoints.Endpoint> map = new TreeMap<>();
        new SystemEndpoints(state, rootUrl).addTo(map);
        new CountryEndpoints(state, rootUrl).addTo(map);
        new CatalogueEndpoints(state, rootUrl).addTo(map);
        new CartEndpoints(state, rootUrl).addTo(map);
        new AccountEndpoints(state, rootUrl).addTo(map);
        new ProductEndpoints(state, rootUrl).addTo(map);
        new SearchEndpoints(state, rootUrl).addTo(map);
        new AddressEndpoints(state, rootUrl).addTo(map);
        new CouponEndpoints(state, rootUrl).addTo(map);
        new HomeEndpoints(state, rootUrl).addTo(map);
        new MessageEndpoints(state, rootUrl).addTo(map);
        new CheckoutEndpoints(state, rootUrl).addTo(map);
        new OrderEndpoints(state, rootUrl).addTo(map);
        new CategoryEndpoints(state, rootUrl).addTo(map);
        new SpecialEndpoints(state, rootUrl).addTo(map);
        new CommunityEndpoints(state, rootUrl).addTo(map);
        new FeedbackEndpoints(state, rootUrl).addTo(map);
        return map;
    }
}
