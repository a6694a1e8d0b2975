/*
 * Request for banner data, carrying a sex code held as int 0, 1 or 2, paging values and a user id.
 * setSex and getSex map between that code and Gender.
 */
package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;
import com.talvara.enums.Gender;

public class ProductBannerRequest extends BaseRequest {

    private int sex;
    private int page;
    private int page_size;
    private String user_id;

    public void setSex(Gender gender) {
        // A null gender is stored as 2, the same code as NORMAL.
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Gender getSex() {
        // sex defaults to 0, so before any setSex call this returns MEN. Any value outside 0 to 2
        // returns NORMAL.
        switch (sex) {
            case 0:
                return Gender.MEN;
            case 1:
                return Gender.WOMEN;
            case 2:
                return Gender.NORMAL;
        }
        return Gender.NORMAL;
    }

    /**
     * Writes the page field; the page and page size accessor names differ from the field names.
     */
    public void setCurrentPage(int page) {
        this.page = page;
    }

    public void setPageSize(int page_size) {
        this.page_size = page_size;
    }

    public int getCurrentPage() {
        return this.page;
    }

    public int getPageSize() {
        return this.page_size;
    }

}
