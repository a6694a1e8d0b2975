/*
 * Copies every top-level key of a JSON object into a string map and logs each pair. Nested objects
 * or arrays are stored as their JSON text, because optString converts non-string values with
 * toString.
 */
package com.talvara.bean.response.user;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.response.base.BaseResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapResponse extends BaseResponse<Map<String, String>, MapResponse> {

    @Override
    public MapResponse parseJsonObject(JSONObject jsonObject) {
        // A new map per parse, so keys from an earlier call never linger.
        result = new HashMap<>();
        for (
                Iterator iterator = jsonObject.keys();
                iterator.hasNext();
                )
        {
            String key = iterator.next().toString();
            result.put(key, jsonObject.optString(key));
            Logger.debug("key:" + key + "value:" + jsonObject.optString(key));
        }
        return this;
    }
}
