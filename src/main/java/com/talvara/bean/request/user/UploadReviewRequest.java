/*
 * Review submission request bean holding a goods id, user id, title, content, a float overall
 * rating, an order id and up to three picture URLs, each paired with a name field. Three final
 * fields fix site, site_version 4 and type 1 on every instance and have no accessors. The rest is
 * plain storage through getters and setters, with no validation.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//上传评论的请求
public class UploadReviewRequest extends BaseRequest {

    /**
     * goods_id	commodity_id:商品id
     * user_id : 21
     * title : 商品评论标题
     * content
     * order_id	订单号
     * rate_overall	评分
     * review_pic_1	图片1 url
     * review_pic_name_1	图片1 url名称
     * type	暂时填1就可以
     * site_version
     */

    private String goods_id;
    private String user_id;
    private String title;
    private String content;
    /**
     * Defaults to 0.0 when setRate_overall is never called; the setter stores any float without a
     * range check.
     */
    private float rate_overall;
    private String order_id;//order_id
    /**
     * The three picture slots are independent; a slot left unset stays null, and review_pic_N
     * pairs with review_pic_name_N.
     */
    private String review_pic_1;//url of picture1
    private String review_pic_2;//url of picture2
    private String review_pic_3;//url of picture3
    private String review_pic_name_1;//name of url picture1
    private String review_pic_name_2;//name of url picture2
    private String review_pic_name_3;//name of url picture3
    /**
     * These final fields have constant initializers, so they hold the same values on every
     * instance and cannot change; being private with no accessors, they are reachable only through
     * the fields themselves.
     */
    private final String site = "talvara";
    private final int site_version = 4;
    private final int type = 1;


    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getRate_overall() {
        return rate_overall;
    }

    public void setRate_overall(float rate_overall) {
        this.rate_overall = rate_overall;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getReview_pic_1() {
        return review_pic_1;
    }

    public void setReview_pic_1(String review_pic_1) {
        this.review_pic_1 = review_pic_1;
    }

    public String getReview_pic_2() {
        return review_pic_2;
    }

    public void setReview_pic_2(String review_pic_2) {
        this.review_pic_2 = review_pic_2;
    }

    public String getReview_pic_3() {
        return review_pic_3;
    }

    public void setReview_pic_3(String review_pic_3) {
        this.review_pic_3 = review_pic_3;
    }

    public String getReview_pic_name_1() {
        return review_pic_name_1;
    }

    public void setReview_pic_name_1(String review_pic_name_1) {
        this.review_pic_name_1 = review_pic_name_1;
    }

    public String getReview_pic_name_2() {
        return review_pic_name_2;
    }

    public void setReview_pic_name_2(String review_pic_name_2) {
        this.review_pic_name_2 = review_pic_name_2;
    }

    public String getReview_pic_name_3() {
        return review_pic_name_3;
    }

    public void setReview_pic_name_3(String review_pic_name_3) {
        this.review_pic_name_3 = review_pic_name_3;
    }
}
