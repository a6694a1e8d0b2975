/*
 * BaseEvent subclass that holds one CountryNewBean from its constructor and exposes it through
 * getCountry, the same shape as CountrySelectedEvent.
 */
package com.talvara.event.location;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.db.CountryNewBean;

public class CountryUpdateEvent extends BaseEvent {

    private CountryNewBean country;

    public CountryUpdateEvent(CountryNewBean country) {
        this.country = country;
    }

    public CountryNewBean getCountry() {
        return country;
    }
}
