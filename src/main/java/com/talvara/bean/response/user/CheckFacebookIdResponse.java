/*
 * Reads whether a Facebook login already matches an account. Only when "IsUser" is true does it
 * build a UserBean from the nested "UserInfo" object; otherwise the result is not touched.
 */
package com.talvara.bean.response.user;

import com.talvara.bean.response.base.BaseResponse;
import com.talvara.bean.user.UserBean;

import org.json.JSONObject;

/**
 * 检查Facebook用户是否有帐号
 */
public class CheckFacebookIdResponse extends BaseResponse<UserBean, CheckFacebookIdResponse> {
    /**
     * Set by each parse from "IsUser"; false when the key is missing.
     */
    private boolean isUser;

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    @Override
    public UserBean getResult() {
        return result;
    }

    @Override
    public CheckFacebookIdResponse parseJsonObject(JSONObject jsonObject)
    {
        isUser = jsonObject.optBoolean("IsUser");
        // When false, result keeps whatever it held before this call.
        if(isUser){
            // Assumes UserInfo is present whenever IsUser is true; each user field is read from it
            // with optLong or optString.
            JSONObject userInfo = jsonObject.optJSONObject("UserInfo");
            result = new UserBean();
            result.setUserId(userInfo.optLong("user_id"));
            result.setEmail(userInfo.optString("email"));
            result.setSex(userInfo.optString("sex"));
            result.setAvatar(userInfo.optString("avatar"));
            result.setNickName(userInfo.optString("nick_name"));
            result.setBirthday(userInfo.optString("birthday"));
            result.setIsRgUser(userInfo.optString("isRgUser"));
            result.setAddressId(userInfo.optString("address_id"));
        }
        return this;
    }
}
