package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;
import com.talvara.enums.Gender;

/**
 * One page of the products of the channel with the given id.
 */
public class ProductsRequest extends BaseRequest {
    private String id;
    private int page;
    private int page_size;
    private int sex;

    public void setId(String id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    /**
     * MEN, WOMEN and NORMAL are sent as 0, 1 and 2, as in ProductBannerRequest. A null gender
     * falls back to 2.
     */
    public void setSex(Gender gender) {
        if (gender != null) {
            switch (gender) {
                case MEN:
                    this.sex = 0;
                    break;
                case WOMEN:
                    this.sex = 1;
                    break;
                case NORMAL:
                    this.sex = 2;
                    break;
            }
        } else {
            sex = 2;
        }
    }
}
