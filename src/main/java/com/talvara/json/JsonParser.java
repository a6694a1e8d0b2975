/*
 * Combines the object and array parser contracts and adds reducing an array to one result.
 */
package com.talvara.json;

import org.json.JSONArray;

public interface JsonParser<RESULT> extends JsonArrayParser<RESULT>, JsonObjectParser<RESULT> {

    /**
     * @param jsonArray jsonArray
     * @return RESULT
     */
    RESULT parseJsonArrayToObj(JSONArray jsonArray);


}
