/*
 * Reports a cold-start event through the tracking helper, carrying the user's profile fields and a
 * nested map of extra values. trackColdStart fills that map from two stored preferences and then
 * delegates. Birthday and gender fall back to stored preferences when the user object lacks them.
 */
package com.talvara.util;

import android.content.Context;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.user.UserBean;
import com.talvara.local.PreferencesImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe ColdStart事件统计
 */

public class ColdStartTracker {

    public static void trackColdStart(Context context, UserBean userBean) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("adgroup", PreferencesImpl.getInstance().getValue("adgroup", ""));
        extraInfo.put("af_deeplink", PreferencesImpl.getInstance().getValue("af_deeplink", ""));
        trackColdStartWithExtras(context, userBean, extraInfo);
    }

    /**
     * userBean must be non-null. Its nickname, avatar, id and email are sent as they are, even
     * when empty.
     */
    public static void trackColdStartWithExtras(Context context, UserBean userBean, Map<String, Object> extraInfo) {
        Map<String, Object> params = new HashMap<>();
        String birthday = userBean.getBirthday();
        String gender = userBean.getSex();

        if (TextUtil.isEmpty(birthday)) {
            birthday = PreferencesImpl.getInstance().getValue("userBirthday", "");
        }

        if (TextUtil.isEmpty(gender)) {
            // An empty gender with no stored value becomes "2".
            gender = PreferencesImpl.getInstance().getValue("af_gender", "2");
        }

        params.put("af_content_type", ResourceUtil.getString2(R.string.event_type_cold_start_info));
        params.put("af_birthday", birthday);
        params.put("af_gender", gender);
        params.put("af_name", userBean.getNickName());
        params.put("af_avatar", userBean.getAvatar());
        params.put("af_userid", userBean.getUserId());
        params.put("af_email", userBean.getEmail());
        // The extras travel as one nested map value, not as separate top-level parameters.
        params.put("af_extra_info", extraInfo);

        AppsFlyerHelper.getInstance().trackEvent(context, ResourceUtil.getString2(R.string.event_name_cold_start_info), params);
    }
}
