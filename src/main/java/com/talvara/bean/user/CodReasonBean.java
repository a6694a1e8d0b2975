/*
 * Holds an integer type and a text content, both given to the constructor and publicly mutable
 * afterwards.
 */
package com.talvara.bean.user;

public class CodReasonBean {

    public CodReasonBean(final int type, final String content) {
        this.type = type;
        this.content = content;
    }

    public int type;
    public String content;
}
