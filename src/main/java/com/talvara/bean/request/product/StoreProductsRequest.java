package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the goods of one store. Both values are fixed at construction.
 */
public class StoreProductsRequest extends BaseRequest {
    private final int page;
    private final int store_id;

    public StoreProductsRequest(int page, int store_id) {
        this.page = page;
        this.store_id = store_id;
    }
}
