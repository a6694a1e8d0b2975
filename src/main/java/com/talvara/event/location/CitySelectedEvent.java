/*
 * BaseEvent subclass that carries one CityBean given to the constructor and returned unchanged by
 * getCity.
 */
package com.talvara.event.location;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.db.CityBean;

public class CitySelectedEvent extends BaseEvent {

    private CityBean city;

    public CitySelectedEvent(CityBean city) {
        this.city = city;
    }

    public CityBean getCity() {
        return city;
    }
}
