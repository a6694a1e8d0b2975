/*
 * Builds the common parameters sent with requests: a fixed version and platform string, device id,
 * language, user id, gender preference, currency and country code. All of them are read once, when
 * the object is constructed.
 */
package com.talvara.remote.config;

import com.fenvatec.library.util.DeviceUtil;
import com.fenvatec.library.util.PreferencesUtil;
import com.tpnet.params.VpRequestParams;
import com.talvara.MyApplication;
import com.talvara.config.AddressConstants;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;

public class RequestParam extends VpRequestParams {

    public RequestParam() {
        put("commparam", "ver=4.6.2&pf=android");

        put("device_id", DeviceUtil.getAndroidId(MyApplication.getInstance()));
        put("lang",MyApplication.getInstance().getLanguageCode());
        String userId = UserManager.getInstance().getUserId();
        // A user id equal to "0", in any letter case, leaves user_id out of the parameters.
        if (!"0".equalsIgnoreCase(userId)) {
            put("user_id", userId);
        }
        // Falls back to "2" when no userSex preference is stored.
        put("sex", PreferencesUtil.getString("userSex", "2"));
        //币种
        put("currency", CurrencyManager.getInstance().getRateName());
        //国家信息
        put("countryCode", AddressConstants.Constants.countryCode);
    }
}
