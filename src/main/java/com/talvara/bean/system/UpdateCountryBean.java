/*
 * Network response holding a country code and an integer alert value.
 */
package com.talvara.bean.system;

import com.talvara.remote.config.base.NetBaseBean;

public class UpdateCountryBean extends NetBaseBean {

    public String code;
    public int alert;
}
