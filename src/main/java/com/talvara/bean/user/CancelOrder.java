/*
 * Network response carrying only the id of an order.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

public class CancelOrder extends NetBaseBean {

    public String order_id;

}
