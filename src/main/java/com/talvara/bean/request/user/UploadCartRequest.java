/*
 * Request bean carrying a user id and the list of cart goods entries to upload.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

//上传购物车相关的请求参数
public class UploadCartRequest extends BaseRequest {

    /**
     * user_id : 用户id
     * goods_list : [{"goods_id":"26","goods_number":"1","goods_attr_id":"2","rec_type":"0"}]
     */

    private String user_id;
    private List<CartGoodsBean> goods_list;

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public List<CartGoodsBean> getGoodsList() {
        return goods_list;
    }

    /**
     * A null list is replaced by a new empty ArrayList, so after any setGoodsList call
     * getGoodsList returns non-null; before the first call it returns null.
     */
    public void setGoodsList(List<CartGoodsBean> cartList) {
        if (cartList != null) {
            this.goods_list = cartList;
        } else {
            this.goods_list = new ArrayList<>();
        }
    }

}
