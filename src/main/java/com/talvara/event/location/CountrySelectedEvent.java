/*
 * BaseEvent subclass wrapping a single CountryNewBean, passed in at construction and handed back
 * as is by getCountry; no setter exists.
 */
package com.talvara.event.location;

import com.fenvatec.library.message.BaseEvent;
import com.talvara.bean.db.CountryNewBean;

public class CountrySelectedEvent extends BaseEvent {

    private CountryNewBean country;

    public CountrySelectedEvent(CountryNewBean country) {
        this.country = country;
    }

    public CountryNewBean getCountry() {
        return country;
    }
}
