/*
 * Network response with an integer status and a nested data object holding a version, a download
 * url and content text.
 */
package com.talvara.bean.system;

import com.talvara.remote.config.base.NetBaseBean;

public class VersionUpdateBean extends NetBaseBean {

    public int status;
    public DataBean data;

    public static class DataBean {

        public String version;
        public String url;
        public String content;
    }
}
