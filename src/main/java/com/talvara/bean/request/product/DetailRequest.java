/*
 * Request for one item's detail, keyed by wid and goods_id with an int user id. The constructors
 * differ only in how the user id arrives: not at all, as a string, as an int, or as a second int.
 */
package com.talvara.bean.request.product;

import com.fenvatec.library.util.NumberParser;
import com.talvara.bean.request.base.BaseRequest;

public class DetailRequest extends BaseRequest {
    private String wid;
    private int user_id;
    private String goods_id;

    /**
     * Here user_id keeps its default of 0.
     */
    public DetailRequest(int token, String wid, String goods_id) {

        this.wid = wid;
        this.goods_id = goods_id;
    }
    public DetailRequest(int token, String wid, String goods_id,String user_id) {

        this.wid = wid;
        // Converts the string id to the int field through NumberParser.
        this.user_id = NumberParser.parseInt(user_id);
        this.goods_id = goods_id;
    }
    public DetailRequest(int token, String wid, String goods_id,int user_id) {

        this.wid = wid;
        this.user_id = user_id;
        this.goods_id = goods_id;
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



    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * The field takes user_id2, not the first int argument named user_id.
     */
    public DetailRequest(int token2, int user_id, String wid, int user_id2, String goods_id) {
        this.wid = wid;
        this.user_id = user_id2;
        this.goods_id = goods_id;
    }
}
