/*
 * Parses a product list page into three outputs. result holds one ProductBean per "goodList"
 * element, and bannerResponses holds one ProductBannerBean per "bannerList" element. filterList
 * holds a price entry followed by one attribute group per "filter" element, each with its
 * selectable values as sub-items. result is replaced on each parse, but the two public lists are
 * created with the object and only appended to, so parsing twice on one instance doubles the
 * banners and filters.
 */
package com.talvara.bean.response.product;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenvatec.library.logger.Logger;
import com.talvara.bean.product.AttributeLevelContent;
import com.talvara.bean.product.AttributeLevelPrice;
import com.talvara.bean.product.AttributeLevelTitle;
import com.talvara.bean.product.ProductBannerBean;
import com.talvara.bean.product.ProductBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsResponse
        extends BaseResponse<List<ProductBean>, ProductsResponse> {


    public List<ProductBannerBean> bannerResponses = new ArrayList<>();
    /**
     * Typed as MultiItemEntity so price and attribute-group items share one list.
     */
    public List<MultiItemEntity> filterList = new ArrayList<>();

    @Override
    public ProductsResponse parseJsonObject(JSONObject jsonResult) {
        totalCount = jsonResult.optInt("totalCount");
        pageCount = jsonResult.optInt("pageCount");
        pageSize = jsonResult.optInt("page_size");
        currentPage = jsonResult.optInt("page");

        JSONArray jsonArray = jsonResult.optJSONArray("goodList");
        Logger.debug("parseResult>>>>>>results=", "results=" + jsonArray);
        result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            Logger.debug("parseResult>>>>>>len=" + len + ",totalCount=" + totalCount);
            for (int i = 0; i < len; i++) {
                ProductBean productBean = new ProductBean(jsonArray.optJSONObject(i));

                result.add(productBean);
            }
        }

        JSONArray jsonArrayBanner = jsonResult.optJSONArray("bannerList");

        if (jsonArrayBanner != null && jsonArrayBanner.length() > 0) {
            int len = jsonArrayBanner.length();
            Logger.debug("parseResult>>>>>>len=" + len + ",bannerList=" + totalCount);
            for (int i = 0; i < len; i++) {
                // Each banner has its own try block, so an element whose constructor throws is
                // printed and skipped while the others are still added.
                try {
                    ProductBannerBean productBannerBean = new ProductBannerBean(jsonArrayBanner.optJSONObject(i));
                    bannerResponses.add(productBannerBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray jsonArrayFilter = jsonResult.optJSONArray("filter");
        Logger.debug("parseResult>>>>>>jsonArrayFilter=", "jsonArrayFilter=" + jsonArrayFilter);
        // The price entry is added even when "filter" is absent, so filterList has at least one
        // item after a parse.
        AttributeLevelPrice price = new AttributeLevelPrice(jsonResult.optString("price"));
        filterList.add(price);
        if (jsonArrayFilter != null && jsonArrayFilter.length() > 0) {
            for (int i = 0; i < jsonArrayFilter.length(); i++) {
                // A group that throws partway, for example on a non-object element, is printed and
                // left out entirely, because it is added only after all its values are built.
                try {
                    JSONObject filter = (JSONObject) jsonArrayFilter.get(i);
                    JSONArray searchValue = filter.optJSONArray("search_values");
                    AttributeLevelTitle attributeLevelTitle = new AttributeLevelTitle();
                    // Ids and order default to -1 when their keys are missing. parentId copies the
                    // group's id so that each value points back to its group.
                    attributeLevelTitle.setId(filter.optInt("search_attr_id", -1));
                    attributeLevelTitle.setTitle(filter.optString("search_attr_name"));
                    attributeLevelTitle.setOrder(filter.optInt("order", -1));
                    for (int ii = 0; ii < searchValue.length(); ii++) {
                        JSONObject item = (JSONObject) searchValue.get(ii);
                        AttributeLevelContent attributeLevelContent = new AttributeLevelContent();
                        attributeLevelContent.setId(item.optInt("search_value_id", -1));
                        attributeLevelContent.setTitle(item.optString("search_value"));
                        attributeLevelContent.setOrder(item.optInt("order", -1));
                        attributeLevelContent.setParentId(attributeLevelTitle.getId());
                        // Only an integer 1 marks a value as checked; 0, a missing key or any
                        // other number gives false.
                        attributeLevelContent.isChecked = item.optInt("selected") == 1;
                        attributeLevelTitle.addSubItem(attributeLevelContent);
                    }

                    filterList.add(attributeLevelTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return this;
    }


}
