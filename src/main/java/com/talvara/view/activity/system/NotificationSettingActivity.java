/*
 * Lets the user turn promotion and order-message pushes on or off. Switch states come from values
 * stored in AppConfigManager. The user's push record is requested through the presenter and
 * arrives in selectPush, which keeps the first record in pushSettings. Each toggle logs an
 * analytics event, then writes YES or NO into pushSettings if it is loaded, into the matching
 * AVInstallation column and into AppConfigManager. Once the installation save succeeds, the record
 * gets a fresh update time and is saved through the presenter.
 */
package com.talvara.view.activity.system;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.DateUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.PushBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.startup.PushSelector;

import java.util.List;

public class NotificationSettingActivity extends OldToolbarActivity<SystemPresenter,Void> implements CompoundButton.OnCheckedChangeListener, PushSelector {

    private SwitchCompat priceAlertSwitch;
    private SwitchCompat orderMessagesSwitch;
    private LinearLayout settingsContainer;

    private String promotionsSetting;
    private String orderMessagesSetting;
    private PushBean pushSettings;

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_notifications_settings))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_notifications_settings))
                .buildScreen();

        // Registers this activity, a PushSelector, with the presenter before loadPushes is called
        // below.
        presenter.setPushView(NotificationSettingActivity.this);

        priceAlertSwitch = (SwitchCompat) findViewById(R.id.sc_price_alert_check_box);
        orderMessagesSwitch = (SwitchCompat) findViewById(R.id.sc_order_messages_check_box);
        settingsContainer = (LinearLayout) findViewById(R.id.ll_parser);

        // Both default to YES until selectPush copies in the stored record's values.
        orderMessagesSetting = "YES";
        promotionsSetting = "YES";

        String userId = presenter.getUserId();
        presenter.loadPushes(userId);

        // Checked states are set before the listeners are attached, so restoring them does not
        // trigger saves or analytics. Any value other than YES leaves the switch at its layout
        // default.
        if (AppConfigManager.getInstance().getPromotionsSelect().equals("YES")) {
            priceAlertSwitch.setChecked(true);
        }
        if (AppConfigManager.getInstance().getOrderMessagesSelect().equals("YES")) {
            orderMessagesSwitch.setChecked(true);
        }
        priceAlertSwitch.setOnCheckedChangeListener(this);
        orderMessagesSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString2(R.string.text_notification_settings_title);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch state is stored as the strings YES and NO everywhere below.
        String buttonStatus = isChecked ? "YES" : "NO";
        int id = buttonView.getId();
        // The order switch is tested first; any id other than the two switches is ignored.
        if (id != R.id.sc_order_messages_check_box) {
            if (id == R.id.sc_price_alert_check_box) {
                Logger.debug("onCheckChanged", "price>>>>>>>>>>>>>>>>>>>" + isChecked);
                if (isChecked) {
                    GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Push", "Accout - Push Sale Open");
                } else {
                    GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Push", "Accout - Push Sale Close");
                }
                savePromotions(buttonStatus);
            }
        } else {
            Logger.debug("onCheckChanged", "order>>>>>>>>>>>>>>>>>>>" + isChecked);
            if (isChecked) {
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Push", "Accout - Push Order Open");
            } else {
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Push", "Accout - Push Order Close");
            }
            saveOrderMessages(buttonStatus);
        }
    }

    /**
     * The in-memory record changes only if it has been loaded; the installation and local config
     * are written either way.
     */
    private void saveOrderMessages(String buttonStatus) {
        if (pushSettings != null) {
            pushSettings.setOrderMessages(buttonStatus);
            Logger.debug(pushSettings.getOrderMessages());
        }
        saveToInstallation("orderMessages", buttonStatus);
        AppConfigManager.getInstance().setOrderMessagesSelect(buttonStatus);
    }

    private void savePromotions(String buttonStatus) {
        if (pushSettings != null) {
            pushSettings.setPromotions(buttonStatus);
        }
        saveToInstallation("promotions", buttonStatus);
        AppConfigManager.getInstance().setPromotionsSelect(buttonStatus);
    }

    /**
     * 将avInstallation保存到服务器
     *
     * @param column
     * @param value
     */
    private void saveToInstallation(String column, final String value) {//保存到avInstallation
        // The save runs in the background; errors during setup or in the callback are only
        // printed, never shown to the user.
        try {
            AVInstallation installation = AVInstallation.getCurrentInstallation();
            installation.put(column, value);
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    try {
                        Logger.debug("AVInstallation >>" + (e == null ? "保存成功" : "保存失败 errorMessage:" + e.getMessage()));
                        // The server record is saved only when the installation save succeeded and
                        // a record was loaded; otherwise only the installation and local config
                        // hold the change.
                        if (e == null && pushSettings != null) {
                            String timeStr = DateUtil.now();
                            pushSettings.setUpdateDateTime(timeStr);
                            presenter.savePush(pushSettings);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PushBean selectPush(List<PushBean> pushBeans) {
        Logger.debug("onSearchPushBean>>" + (pushBeans == null ? 0 : pushBeans.size()));
        // No records keeps the previous pushSettings, which may be null, and leaves the
        // container's visibility unchanged.
        if (pushBeans == null || pushBeans.size() == 0) {
            return pushSettings;
        }

        // Only the first record is used, and the settings container is shown once one exists.
        pushSettings = pushBeans.get(0);

        settingsContainer.setVisibility(View.VISIBLE);
        if (pushSettings != null) {
            orderMessagesSetting = pushSettings.getOrderMessages();
            promotionsSetting = pushSettings.getPromotions();
        }
        Logger.debug("orderMessages:" + orderMessagesSetting + ",promotions:" + promotionsSetting);
        return pushSettings;
    }
}
