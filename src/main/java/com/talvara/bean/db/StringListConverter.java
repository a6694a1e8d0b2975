package com.talvara.bean.db;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of strings in one TEXT column as the list's JSON array text, the same form
 * CountryBean keeps phoneHeadArr in. Used by CountryNewBeanDao for phone_head_arr.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    /**
     * Text that is not a JSON array gives an empty list.
     */
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(databaseValue);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return new JSONArray(entityProperty).toString();
    }
}
