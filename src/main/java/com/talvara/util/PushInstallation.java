/*
 * Keeps the device's AVOSCloud push installation record in step with the user's push preferences.
 * initPushService configures and initialises AVOSCloud, then saves preference flags, the AppsFlyer
 * id, user id and language on the current installation in the background. An instance receives a
 * SystemPresenter by injection and registers itself as that presenter's push view. Through
 * selectPush it reads the user's stored PushBean, or saves a new one set to NO, writes the flags
 * to the installation and then releases the presenter. resetInstallation returns the installation
 * to user id 0 with both flags YES.
 */
package com.talvara.util;

import android.content.Context;
import android.os.Build;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.TimeUtil;
import com.talvara.MyApplication;
import com.talvara.bean.db.PushBean;
import com.talvara.config.AppConfig;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.startup.PushSelector;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * AVOSCloudUtil工具类
 */
public final class PushInstallation implements PushSelector {

    /**
     * Injected in the constructor or set by InstallationInjector; set to null at the end of
     * selectPush.
     */
    @Inject
    SystemPresenter userManager;

    public PushInstallation() {
        MyApplication.getInstance().component().inject(this);
        // Registering as the push view must follow injection, since userManager is null until
        // inject returns.
        userManager.setPushView(this);
    }

    public static void initPushService(Context context, boolean isLogout, String userId) {

        // Auto wake-up is turned off only on API level 26 exactly, not on later releases.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            PushService.setAutoWakeUp(false);
        }
        // These settings come before initialize below: GCM off, useAVCloudUS, and SDK debug
        // logging off.
        AVOSCloud.setGcmOpen(false);
        AVOSCloud.useAVCloudUS();
        AVOSCloud.setDebugLogEnabled(false);

        // From API 26 on, notifications need a default channel, so the channel id is set before
        // initialisation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上版本需要指定默认的推送渠道ID
            String channelId = "8848";
            PushService.setDefaultChannelId(context, channelId);
        }
        // The callback runs its work whether or not initialisation reported an error, since e is
        // not checked.
        AVOSCloud.initialize(context, AppConfig.signKey,
                AppConfig.signSecret, new AVCallback() {
                    @Override
                    protected void internalDone0(Object o, AVException e) {
                        // The installation update is wrapped in a Callable and composed with
                        // RxHelper.ioMainTransformer; subscribe() with no handlers starts it, and
                        // the inner try catches its own failures.
                        RxHelper.callableToObservable(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                try {
                                    AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();

                                    // Preference flags come from AppConfigManager here, not from
                                    // the user's PushBean as in selectPush.
                                    currentInstallation.put("orderMessages", AppConfigManager.getInstance().getOrderMessagesSelect());
                                    currentInstallation.put("promotions", AppConfigManager.getInstance().getPromotionsSelect());
                                    String uid = com.appsflyer.AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                                    currentInstallation.put("appsFlyerId", uid);
                                    currentInstallation.put("vendor", "");
                                    // user is blanked only when this is not a logout; on logout
                                    // the stored value is left unchanged.
                                    if (!isLogout) {
                                        currentInstallation.put("user", "");
                                    }
                                    // The string id is stored as whatever NumberUtil.parseNumber
                                    // returns for it.
                                    currentInstallation.put("userId", NumberUtil.parseNumber(userId));
                                    currentInstallation.put("language", MyApplication.getInstance().getLanguageCode());
                                    // The save runs in the background; its outcome is only logged,
                                    // with the installation id on success.
                                    currentInstallation.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            if (e == null) {
                                                Logger.debug("AVOSCloudUtil>>>>>installationId:" + currentInstallation.getInstallationId());
                                            } else {
                                                Logger.debug("AVOSCloudUtil>>>>errorMessage:" + e.getMessage());
                                            }
                                        }
                                    });
                                    // Sets MainActivity as the default push callback; this runs
                                    // straight after starting the save, without waiting for its
                                    // result.
                                    PushService.setDefaultPushCallback(context, MainActivity.class);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return null;
                            }
                        }).compose(RxHelper.ioMainTransformer()).subscribe();
                    }
                });
    }

    /**
     * Starts loading the user's stored push settings through the presenter, which has this object
     * as its push view; it must be called before selectPush, which nulls userManager.
     */
    public void setUserId(String userId) {
        userManager.loadPushes(userId);
    }

    @Override
    public PushBean selectPush(List<PushBean> pushBeans) {
        try {
            AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
            //得到当前登录用户的ID
            String userId = userManager.getUserId();
            String userEmail = userManager.getEmail();
            String orderMessages = "NO";
            String promotions = "NO";

            Logger.debug("AVOSCloudUtil>>avUser>>>userId=" + userId + ",Email=" + userEmail);

            if (pushBeans != null && pushBeans.size() > 0) {
                // Only the first bean is used when several exist.
                PushBean push = pushBeans.get(0);
                orderMessages = push.getOrderMessages();
                promotions = push.getPromotions();
                Logger.debug("AVOSCloudUtil>>>>>pushBeans size:" + pushBeans.size());

            } else {
                // With no stored setting, a new bean for this user and email is saved with both
                // flags NO, and the installation gets NO too.
                PushBean push = new PushBean();
                push.setUserId(userId);
                push.setEmail(userEmail);
                push.setOrderMessages("NO");
                push.setPromotions("NO");

                // Timestamps come from the installation when it has them, otherwise from
                // TimeUtil.getCurrentTime.
                if (currentInstallation.getCreatedAt() != null) {
                    push.setCreateDateTime(currentInstallation.getCreatedAt().toString());
                } else {
                    push.setCreateDateTime(TimeUtil.getCurrentTime());
                }
                if (currentInstallation.getUpdatedAt() != null) {
                    push.setCreateDateTime(currentInstallation.getUpdatedAt().toString());
                } else {
                    push.setCreateDateTime(TimeUtil.getCurrentTime());
                }

                this.userManager.savePush(push);
            }

            // Only an empty value from a stored bean becomes YES, e.g. a bean with orderMessages
            // "" and promotions "NO" gives YES and NO.
            orderMessages = TextUtil.isEmpty(orderMessages) ? "YES" : orderMessages;
            promotions = TextUtil.isEmpty(promotions) ? "YES" : promotions;

            currentInstallation.put("orderMessages", orderMessages);
            currentInstallation.put("promotions", promotions);
            // userId and language are refreshed along with the flags so the record matches the
            // signed-in user.
            currentInstallation.put("userId", NumberUtil.parseNumber(userId));
            currentInstallation.put("language", MyApplication.getInstance().getLanguageCode());
            Logger.debug("AVOSCloudUtil>>>>>orderMessages:" + orderMessages + ",promotions:" + promotions);
            // The save result is only logged, with the error message when there is one.
            currentInstallation.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    Logger.debug("AVOSCloudUtil>>>saveInBackground>>>>:" + "保存参数成功！！！！！" + (e != null ? e.getMessage() : ""));

                }
            });


            // The presenter is detached and dropped after one run, so the object is single-use: a
            // later setUserId throws NullPointerException to its caller, and a later selectPush
            // swallows it in its own catch.
            this.userManager.detachView();
            this.userManager = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 清空用户数据，重置数据
     */
    public static void resetInstallation() {
        // Resets the current installation to the logged-out defaults: user id 0, both flags YES
        // and an empty user.
        try {
            AVInstallation installation = AVInstallation.getCurrentInstallation();
            installation.put("userId", 0);
            installation.put("orderMessages", "YES");
            installation.put("promotions", "YES");
            installation.put("user", "");

            // As in initPushService, the save is asynchronous and its result is only logged.
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Logger.debug("AVOSCloudUtil>>>>>installationId:" + installation.getInstallationId());
                    } else {
                        Logger.debug("AVOSCloudUtil>>>>>errorMessage:" + e.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
