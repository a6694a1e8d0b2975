/*
 * Profile update request bean holding user id, nickname, avatar, sex and birthday; sex is set from
 * a Gender value and stored as a numeric string.
 */
package com.talvara.bean.request.user;

import com.talvara.bean.request.base.BaseRequest;
import com.talvara.enums.Gender;

//用户信息请求
public class ProfileRequest extends BaseRequest {

    /**
     * user_id : 1
     * nick_name : dfdsfksfs
     * avatar : data
     * sex : 1
     * birthday : 1993-07
     */

    private String user_id;
    private String nick_name;
    private String avatar;
    private String sex;
    private String birthday;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }


    public String getSex() {
        return sex;
    }

    /**
     * MEN and null both map to "0", and WOMEN maps to "1"; a Gender constant matching neither case
     * leaves sex at its previous value, which is null on a new object.
     */
    public void setSex(Gender gender) {
        if (gender != null) {
            switch (gender) {
                case MEN:
                    this.sex = "0";
                    break;
                case WOMEN:
                    this.sex = "1";
                    break;
            }
        } else {
            this.sex = "0";
        }
    }

    public void setNickName(String nick_name) {
        this.nick_name = nick_name;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
