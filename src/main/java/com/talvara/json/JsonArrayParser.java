package com.talvara.json;

import java.util.List;

import org.json.JSONArray;

/**
 * Created by reflection, so implementations need a public no-argument constructor.
 */
public interface JsonArrayParser<RESULT> {

    /**
     * 当Json的Result节点为jsonArray时，自定义该解析方式.
     *
     * @param jsonArray Response's result returned the JSONArray
     * @return List<RESULT>
     */
    List<RESULT> parseJsonArray(JSONArray jsonArray);
}
