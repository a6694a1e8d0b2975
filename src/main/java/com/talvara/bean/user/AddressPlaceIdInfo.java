/*
 * Network response with address details for a place id: country and province ids, address parts, a
 * city-list flag and phone prefix data.
 */
package com.talvara.bean.user;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class AddressPlaceIdInfo extends NetBaseBean{

    public long country_id, province_id;
    public String city, code, country, state, street, phone_remain_length;
    public boolean has_citys;
    public List<String> phone_head_arr;

}
