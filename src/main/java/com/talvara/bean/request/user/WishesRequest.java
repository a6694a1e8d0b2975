/*
 * Fixes page and user_id at construction for one page of the wish list. user_id is an int here.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//收藏列表请求
public class WishesRequest extends BaseRequest {

    private final int page;
    private final int user_id;

    public WishesRequest(int page, int user_id) {
        this.page = page;
        this.user_id = user_id;
    }
}
