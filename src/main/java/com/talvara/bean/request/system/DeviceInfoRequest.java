package com.talvara.bean.request.system;

import android.os.Build;

import com.talvara.bean.request.base.BaseRequest;

/**
 * Registers this device for user_id. The device id comes from BaseRequest; the maker, model and
 * Android version are read from Build when the request is made.
 */
public class DeviceInfoRequest extends BaseRequest {
    private String user_id;
    private String sex;
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String os_version = Build.VERSION.RELEASE;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
