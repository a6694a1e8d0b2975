/*
 * Fills result from locally stored recent-view records rather than from JSON. Each record is
 * copied field by field into a new GoodsBean, keeping the input order.
 */
package com.talvara.bean.response.community;

import android.support.annotation.NonNull;

import com.talvara.bean.community.GoodsBean;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class RecentResponse extends BaseResponse<List<GoodsBean>, RecentResponse> {
    /**
     * Every call replaces result with a new list, so an empty input gives an empty list, not null.
     * goods_title is filled from getGoods_name, so title and name hold the same value.
     */
    public void setRecentData(@NonNull List<RecentViewsBean> recentViewsBeanList) {
        result = new ArrayList<>();
        if (!recentViewsBeanList.isEmpty()) {
            for (RecentViewsBean recentViewsBean : recentViewsBeanList) {
                GoodsBean bean = new GoodsBean();
                bean.setWid(recentViewsBean.getWid());
                bean.setGoods_id(recentViewsBean.getGoods_id());
                bean.setGoods_name(recentViewsBean.getGoods_name());
                bean.setGoods_price(recentViewsBean.getGoods_price());
                bean.setGoods_title(recentViewsBean.getGoods_name());
                bean.setGoods_thumb(recentViewsBean.getGoods_thumb());
                result.add(bean);
            }
        }
    }
}
