/*
 * Carries one feedback entry set field by field. Unlike the other setters, setUserId does not
 * match its field's name.
 */
package com.talvara.bean.request.system;

import com.talvara.bean.request.base.BaseRequest;

//意见反馈请求，图片另外以文件上传
public class FeedbackRequest extends BaseRequest {
    /**
     * Stored as passed, with no range check; it is 0 until setType runs.
     */
    private int type;//反馈类型
    private String content;
    private String email;
    private String user_id;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Fills the field named user_id.
     */
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
}
