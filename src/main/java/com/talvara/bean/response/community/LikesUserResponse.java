/*
 * Reads one page of LikesUserBean entries from the "list" string of a JSON object, with its page
 * count, current page and type.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.LikesUserBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class LikesUserResponse extends BaseResponse<List<LikesUserBean>, LikesUserResponse> {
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
    public LikesUserResponse parseJsonObject(JSONObject jsonObject) {
        // A null object leaves all fields as they were; missing keys give 0 or "" through optInt
        // and optString.
        if (null != jsonObject) {
            pageCount = jsonObject.optInt("pageCount");
            curPage = jsonObject.optInt("curPage");
            type = jsonObject.optString("type");
            result = LikesUserBean.arrayLikesUserBeanFromData(jsonObject.optString("list"));

        }
        return this;
    }
}
