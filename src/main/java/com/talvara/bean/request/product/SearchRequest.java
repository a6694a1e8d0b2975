/*
 * Carries keyword, page and page_size for a product search. keyword is stored as given, and both
 * ints stay 0 until their setters run.
 */
package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;

/**
 * One page of the products matching keyword.
 */
public class SearchRequest extends BaseRequest {
    private String keyword;
    private int page;
    private int page_size;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
