/*
 * Parses a store page. The "storeInfo" object becomes a StoreBean returned by getStoreInfo, the
 * paging keys go to the inherited fields, and each "goodList" element becomes a product bean in
 * result. The product type is written in full because this package has its own ProductBean holder.
 */
package com.talvara.bean.response.product;

import com.fenvatec.library.logger.Logger;
import com.talvara.bean.product.StoreBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreProductsResponse
        extends BaseResponse<List<com.talvara.bean.product.ProductBean>, StoreProductsResponse> {
    private StoreBean storeInfo;

    public StoreBean getStoreInfo() {
        return storeInfo;
    }

    @Override
    public StoreProductsResponse parseJsonObject(JSONObject jsonResult) {
        Logger.debug("parseJsonObject>>>>>>>>>>");
        JSONObject storeObject = jsonResult.optJSONObject("storeInfo");
        pageCount = jsonResult.optInt("pageCount");
        currentPage = jsonResult.optInt("page");

        // When the reply has no store object, storeInfo keeps its previous value.
        if (storeObject != null) {
            storeInfo = new StoreBean(storeObject);
        }
        JSONArray jsonArray = jsonResult.optJSONArray("goodList");
        int len = 0;
        // result is assigned only when goodList has elements. Otherwise len stays 0, the loop is
        // skipped, and result keeps whatever value it had before.
        if (jsonArray != null && jsonArray.length() > 0) {
            result = new ArrayList<>();
            len = jsonArray.length();
        }
        for (int i = 0; i < len; i++) {
            com.talvara.bean.product.ProductBean productBean =
                    new com.talvara.bean.product.ProductBean(jsonArray.optJSONObject(i));

            result.add(productBean);
        }

        return this;
    }

    @Override
    public String toString() {
        return "StoreProductsResponse{" +
                "storeInfo=" + storeInfo +
                "} " + super.toString();
    }
}
