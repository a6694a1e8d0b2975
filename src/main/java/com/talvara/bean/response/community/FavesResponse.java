/*
 * Reads one page of PopularBean items, together with its page count, current page and type, from a
 * JSON object.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.PopularBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class FavesResponse extends BaseResponse<List<PopularBean>, FavesResponse> {
    /**
     * getPageCount is overridden to return this class's own pageCount, so the base class field of
     * the same name stays 0 and is not the one reported.
     */
    private int pageCount;
    private int curPage;
    private String type;

    @Override
    public int getPageCount() {
        return pageCount;
    }

    public int getCurPage() {
        return curPage;
    }

    public String getType() {
        return type;
    }

    @Override
    public List<PopularBean> getResult() {
        return result;
    }

    @Override
    public FavesResponse parseJsonObject(JSONObject jsonObject) {
        // A missing key yields 0 for the ints and "" for type, through optInt and optString; a
        // null object leaves everything unchanged.
        if (jsonObject != null) {
            pageCount = jsonObject.optInt("pageCount");
            curPage = jsonObject.optInt("curPage");
            type = jsonObject.optString("type");
            result = PopularBean.arrayPopularBeanFromData(jsonObject.optString("list"));
        }
        return this;
    }
}
