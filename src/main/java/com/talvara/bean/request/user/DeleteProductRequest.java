/*
 * Request bean naming one goods item to delete by user id, wid and goods id; the constructor sets
 * all three at once, and the setters can replace any of them later.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//删除商品请求
public class DeleteProductRequest extends BaseRequest {

    /**
     * user_id : string
     * wid : string
     * goods_id : string
     */

    private String user_id;
    private String wid;
    private String goods_id;

    /**
     * No null checks; each argument is stored as given.
     */
    public DeleteProductRequest(String user_id, String wid, String goods_id) {
        this.user_id = user_id;
        this.wid = wid;
        this.goods_id = goods_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
