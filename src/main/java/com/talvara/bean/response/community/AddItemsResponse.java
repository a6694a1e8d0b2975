/*
 * Reads a reply that carries three goods lists under the keys "order", "wishlist" and "bag". Each
 * list arrives as a string and is handed to GoodsBean.arrayGoodsBeanFromData. The inherited result
 * field is never set here.
 */
package com.talvara.bean.response.community;

import com.talvara.bean.community.GoodsBean;
import com.talvara.bean.response.base.BaseResponse;

import java.util.List;

import org.json.JSONObject;

public class AddItemsResponse extends BaseResponse<GoodsBean, AddItemsResponse> {
    private List<GoodsBean> orderGoods;//order
    private List<GoodsBean> wishList;//wishlist
    private List<GoodsBean> bagGoods;//bag

    public List<GoodsBean> getOrderGoods() {
        return orderGoods;
    }

    public List<GoodsBean> getWishList() {
        return wishList;
    }

    public List<GoodsBean> getBagGoods() {
        return bagGoods;
    }


    @Override
    public AddItemsResponse parseJsonObject(JSONObject obj) {
        // With a null object the three lists keep their earlier values (null on a new instance),
        // and the same instance is still returned; optString gives "" for a missing key.
        if (obj != null) {
            orderGoods = GoodsBean.arrayGoodsBeanFromData(obj.optString("order"));
            wishList = GoodsBean.arrayGoodsBeanFromData(obj.optString("wishlist"));
            bagGoods = GoodsBean.arrayGoodsBeanFromData(obj.optString("bag"));
        }
        return this;

    }

}
