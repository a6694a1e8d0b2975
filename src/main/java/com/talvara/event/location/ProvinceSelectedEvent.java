/*
 * BaseEvent subclass wrapping one ProvinceNewBean supplied at construction and returned by
 * getProvince; the reference is never reassigned afterwards.
 */
package com.talvara.event.location;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.db.ProvinceNewBean;

public class ProvinceSelectedEvent extends BaseEvent {

    private ProvinceNewBean province;

    public ProvinceSelectedEvent(ProvinceNewBean province) {
        this.province = province;
    }

    public ProvinceNewBean getProvince() {
        return province;
    }
}
