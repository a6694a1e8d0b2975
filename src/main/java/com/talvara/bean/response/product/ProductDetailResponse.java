/*
 * Parses a product detail reply. The main goods record is built from the "BaseInfo" object into
 * result, and the recommended goods are built from "recommend.goodList" into the public
 * recommendGoods list, in array order.
 */
package com.talvara.bean.response.product;

import com.talvara.bean.product.GoodsBean;
import com.talvara.bean.product.RecommendGoodsBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailResponse extends BaseResponse<GoodsBean, ProductDetailResponse> {
    /**
     * Set by parseJsonObject; null until a parse has run.
     */
    public List<RecommendGoodsBean> recommendGoods;

    @Override
    public ProductDetailResponse parseJsonObject(JSONObject jsonResult) {
        result = new GoodsBean(jsonResult.optJSONObject("BaseInfo"));
        // Replaced on every parse. It stays empty, not null, when "recommend" or its "goodList" is
        // missing or empty.
        recommendGoods = new ArrayList<>();
        JSONObject goodsBeanObject = jsonResult.optJSONObject("recommend");
        if (goodsBeanObject != null) {
            JSONArray array = goodsBeanObject.optJSONArray("goodList");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    RecommendGoodsBean data = new RecommendGoodsBean(array.optJSONObject(i));
                    recommendGoods.add(data);
                }
            }
        }

        return this;
    }

    @Override
    public String toString() {
        return "ProductDetailResponse{" +
                "recommendGoods=" + recommendGoods +
                "} " + super.toString();
    }
}
