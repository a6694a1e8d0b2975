/*
 * Holds one address search suggestion: its description text, a place id, and highlight ranges
 * given as a character offset and length.
 */
package com.talvara.bean.search;

import com.talvara.remote.config.base.NetBaseBean;

import java.util.List;

public class SearchAddressBean extends NetBaseBean {

    public String description;
    public String place_id;
    public List<HighLight> highlight;


    public static class HighLight extends NetBaseBean {

        public int length;
        public int offset;

    }
}
