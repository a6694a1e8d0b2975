/*
 * Request bean pairing a user id with a list of goods modification entries; the constructor
 * guarantees the list starts out non-null.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.product.ProductModifyBean;
import com.talvara.bean.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

//修改商品信息请求
public class ModifyProductRequest extends BaseRequest {

    private String user_id;
    private List<ProductModifyBean> goods_list;

    public ModifyProductRequest(String user_id, List<ProductModifyBean> goods_list) {
        this.user_id = user_id;
        // A null list becomes a new empty ArrayList, so getGoods_list does not return null right
        // after construction.
        if (goods_list != null) {
            this.goods_list = goods_list;
        } else {
            this.goods_list = new ArrayList<>();
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<ProductModifyBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Unlike the constructor, this setter stores null as given, so passing null here makes
     * getGoods_list return null.
     */
    public void setGoods_list(List<ProductModifyBean> goods_list) {
        this.goods_list = goods_list;
    }
}
