// Stand-in for the small tpnet network library (com.tpnet), which no registry serves here: hands out
// Gson builders.
package com.tpnet.gson;

import com.google.gson.GsonBuilder;

public class GsonUtil {

    /**
     * A new builder on each call, so callers can set it up without touching each other's.
     */
    public static GsonBuilder getBuilder() {
        return new GsonBuilder();
    }
}
