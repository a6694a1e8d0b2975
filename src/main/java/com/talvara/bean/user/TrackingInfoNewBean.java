/*
 * Carries shipment data as public fields: the carrier number and name, plus a list of tracking
 * entries, each with an address, a date and a status.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class TrackingInfoNewBean extends NetBaseBean {
    //物流单号
    public String shipping_no;
    //物流名称
    public String shipping_name;

    //物流详细信息
    public List<TrackingArrBean> tracking_arr;

    /**
     * 物流
     */
    public static class TrackingArrBean extends NetBaseBean {
        //地址
        public String address;
        //创建时间
        public String ondate;
        //状态
        public String status;
    }
}
