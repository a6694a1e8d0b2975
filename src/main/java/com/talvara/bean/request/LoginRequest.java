/*
 * Carries the email and password of an email login through paired getters and setters. Both stay
 * null until set, and each is stored exactly as passed.
 */
package com.talvara.bean.request;

import com.talvara.bean.request.base.BaseRequest;

//邮箱登录请求
public class LoginRequest extends BaseRequest {

    private String email;
    private String password;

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
}
