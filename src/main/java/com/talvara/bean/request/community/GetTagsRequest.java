/*
 * Request with no inputs; it only holds fixed site, type and directory string values as fields.
 */
package com.talvara.bean.request.community;

import com.talvara.bean.request.base.BaseRequest;

public class GetTagsRequest extends BaseRequest {
    private final String site = "yoshopcommunity";
    private final String type = "9";
    private final String directory = "50";

    public GetTagsRequest() {

    }
}
