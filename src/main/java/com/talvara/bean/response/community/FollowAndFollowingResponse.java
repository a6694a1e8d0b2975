/*
 * Reads one page of follow or following entries from a JSON object, along with its type, page
 * count and current page, and logs how many entries were parsed. The list string under "list" is
 * turned into beans by FollowAndFollowingBean.
 */
package com.talvara.bean.response.community;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.community.FollowAndFollowingBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class FollowAndFollowingResponse extends BaseResponse<List<FollowAndFollowingBean>, FollowAndFollowingResponse> {

    /**
     * getPageCount returns this field, not the base class pageCount, which this class leaves at 0.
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
    public List<FollowAndFollowingBean> getResult() {
        return result;
    }

    @Override
    public FollowAndFollowingResponse parseJsonObject(JSONObject jsonObject) {
        if (null != jsonObject) {
            type = jsonObject.optString("type");
            pageCount = jsonObject.optInt("pageCount");
            curPage = jsonObject.optInt("curPage");
            result = FollowAndFollowingBean.arrayFollowAndFollowingBeanFromData(jsonObject.optString("list"));

            // Logs a size of 0 when the bean parser returned null, so the log line itself cannot
            // fail on an empty result.
            Logger.debug("parseResult>>>>size=" + (result != null ? result.size() : 0));
        }
        return this;
    }

}
