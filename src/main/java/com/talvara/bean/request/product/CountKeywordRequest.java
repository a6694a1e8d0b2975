/*
 * Request carrying one trends id string, null until setTrendsId assigns it.
 */
package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;

public class CountKeywordRequest extends BaseRequest {
    private String TrendsId;

    public String getTrendsId() {
        return TrendsId;
    }

    public void setTrendsId(String trendsId) {
        TrendsId = trendsId;
    }
}
