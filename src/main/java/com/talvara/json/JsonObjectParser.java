package com.talvara.json;

import org.json.JSONObject;

/**
 * Created by reflection, so implementations need a public no-argument constructor.
 */
public interface JsonObjectParser<RESULT> {
    /**
     * 当Json的Result节点为JsonObject时自定义解析方式
     *
     * @param json Response's result returned the JSONObject
     * @return RESULT
     */
    RESULT parseJsonObject(JSONObject json);
}
