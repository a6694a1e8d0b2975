// Stand-in for the small tpnet network library (com.tpnet), which no registry serves here: the
// parameters of one request, sent as a JSON object body.
package com.tpnet.params;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VpRequestParams {
    final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private String json;

    /**
     * A later put with the same key replaces the earlier value.
     */
    public VpRequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * A JSON object whose fields go into the body together with the put values; a put value wins
     * over a field of the same name.
     */
    public VpRequestParams setJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * The body as a JSON object. Lists, maps and arrays become JSON arrays and objects, null values
     * JSON null. The body carries no content type: the client's own JSON media type is set on it.
     */
    public RequestBody build() {
        JSONObject body;
        try {
            body = json != null ? new JSONObject(json) : new JSONObject();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                body.put(param.getKey(), JSONObject.wrap(param.getValue()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON object: " + json, e);
        }
        return RequestBody.create((MediaType) null, body.toString());
    }
}
