/*
 * Request carrying a user id and a sex code held as the string "0", "1" or "2". setSex and getSex
 * map between that code and Gender, while the two-argument constructor stores a raw code directly.
 */
package com.talvara.bean.request.product;

import com.talvara.bean.request.base.BaseRequest;
import com.talvara.enums.Gender;

public final class ChannelsRequest extends BaseRequest {
    private String sex;
    private String user_id;

    public void setSex(Gender gender) {
        // A null gender throws NullPointerException from the enum switch.
        switch (gender) {
            case MEN:
                this.sex = "0";
                break;
            case WOMEN:
                this.sex = "1";
                break;
            case NORMAL:
                this.sex = "2";
                break;
        }
    }
    public Gender getSex() {
        // sex must be set first, because switching on a null String throws NullPointerException.
        // Any other code, such as "5", falls through to NORMAL.
        switch (sex) {
            case "0":
                return Gender.MEN;
            case "1":
                return Gender.WOMEN;
            case "2":
                return Gender.NORMAL;
        }
        return Gender.NORMAL;
    }

    public ChannelsRequest(String user_id){
        this.user_id = user_id;
    }
    public ChannelsRequest(String user_id,String sex){
        this.user_id = user_id;
        // Stored as given, without checking that it is one of the three codes.
        this.sex = sex;
    }
    public ChannelsRequest() {
        // Turns on the inherited save-cache setting; user_id and sex stay null here.
        setSaveCache(true);
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
