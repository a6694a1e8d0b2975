package com.talvara.bean.response.product;

import com.talvara.bean.db.ChannelBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * List<ChannelBean>
 */
public class ChannelResponse extends BaseResponse<List<ChannelBean>, ChannelResponse> {
    /**
     * Builds one ChannelBean per array entry, in array order. The list is replaced on each call.
     */
    @Override
    public ChannelResponse parseJsonArrayToObj(JSONArray channelsJSON) {
        result = new ArrayList<>();
        for (int i = 0; i < channelsJSON.length(); i++) {
            result.add(new ChannelBean(channelsJSON.optJSONObject(i)));
        }
        return this;
    }
}
