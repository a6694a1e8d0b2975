/*
 * Carries one flag telling whether an app alert is needed.
 */
package com.talvara.bean.cart;

import com.talvara.remote.config.base.NetBaseBean;

public class RePurchase extends NetBaseBean {

    public boolean needAppAlert;
}
