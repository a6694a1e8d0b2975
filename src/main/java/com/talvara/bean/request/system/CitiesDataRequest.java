/*
 * Request bean that adds a single province identifier string to the inherited base request fields,
 * through a plain getter and setter.
 */
package com.talvara.bean.request.system;

import com.talvara.bean.request.base.BaseRequest;

public class CitiesDataRequest extends BaseRequest {

    private String province_id;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
