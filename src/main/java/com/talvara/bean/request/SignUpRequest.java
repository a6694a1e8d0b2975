package com.talvara.bean.request;

import com.talvara.bean.request.base.BaseRequest;

//注册请求
public class SignUpRequest extends BaseRequest {

    private String email;
    private String password;
    /**
     * The install market or deep-link source. It stays null, and is sent as "", when not set.
     */
    private String channel;//渠道

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
