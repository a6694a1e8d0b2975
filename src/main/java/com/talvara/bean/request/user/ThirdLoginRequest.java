package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;

//第三方登录请求（Facebook、Google）
public class ThirdLoginRequest extends BaseRequest {

    private String type;//登录方式 "Facebook" 或 "Google"
    private String email;
    private String sex;
    private String facebook_id;//仅Facebook登录
    private String channel;//渠道

    /**
     * The login type, "Facebook" or "Google"; the presenter copies it onto the logged-in user.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFacebookId(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
