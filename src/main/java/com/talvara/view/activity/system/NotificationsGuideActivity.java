/*
 * One-time prompt asking the user to accept or refuse notifications. When a user is logged in,
 * their push record is requested through the presenter, and selectPush keeps the first one. Either
 * button stores the same YES or NO value for both promotions and order messages in
 * AppConfigManager and AVInstallation. The save callback then updates the record and saves it
 * through the presenter. The IS_ORDER_SUCCESS and PAY_FINISH extras decide what follows the choice
 * before the activity closes.
 */
package com.talvara.view.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.DateUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.PushBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.view.activity.base.OldToolbarActivity;
import com.talvara.view.startup.PushSelector;

import java.util.List;

public class NotificationsGuideActivity extends OldToolbarActivity<SystemPresenter,Void>
        implements View.OnClickListener, PushSelector {
    @Override
    public int getLayoutId() {
        return R.layout.activity_notifications_guide;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    private PushBean pushSettings;
    private AVUser currentUser;
    private boolean isOrderSuccess;
    private boolean isPayFinished;

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_notification_guide))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_notification_guide))
                .buildScreen();

        presenter.setPushView(NotificationsGuideActivity.this);

        // The toolbar is hidden; getTitleText returns null.
        getToolbar().setVisibility(View.GONE);

        findViewById(R.id.yep_button).setOnClickListener(this);
        findViewById(R.id.nope_button).setOnClickListener(this);

        // Push records are requested only for a logged-in user; any exception here is printed and
        // ignored, leaving currentUser null.
        try {
            currentUser = AVUser.getCurrentUser();
            if (currentUser != null) {
                String userId = currentUser.getUsername();
                presenter.loadPushes(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isOrderSuccess = getIntent().getBooleanExtra("IS_ORDER_SUCCESS", false);
        isPayFinished = getIntent().getBooleanExtra("PAY_FINISH", false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yep_button:
                // The analytics label depends on the IS_ORDER_SUCCESS extra.
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Settings", isOrderSuccess ? "Push - Order Yep" : "Push - Natural Yep");
                saveNotificationSettings("YES", "YES");
                // Only the yes button reports the click to the presenter, with value 1.
                presenter.setNotificationGuideClickYep(1);
                break;
            case R.id.nope_button:
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Account", "Accout - Settings", isOrderSuccess ? "Push - Order No" : "Push - Natural No");
                saveNotificationSettings("NO", "NO");
                break;
            default:
                break;
        }

        // Order flow only: a finished payment posts an Event with code 8, otherwise the order list
        // opens; without the order flag the page just closes.
        if (isOrderSuccess) {
            if (isPayFinished) {
                postEvent(new Event(8));
            } else {
                startActivity(new Intent(this, OrderListActivity.class));
            }
        }

        finish();
    }

    private void saveNotificationSettings(final String promotions, final String orderMessages) {//保存到avInstallation和服务器
        try {
            // Local config is written first, so it holds the choice even if the installation save
            // fails.
            AppConfigManager.getInstance().setOrderMessagesSelect(orderMessages);
            AppConfigManager.getInstance().setPromotionsSelect(promotions);
            AVInstallation installation = AVInstallation.getCurrentInstallation();
            installation.put("promotions", promotions);
            installation.put("orderMessages", orderMessages);
            installation.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    Logger.debug("AVInstallation >>" + (e == null ? "保存成功" : "保存失败 errorMessage:" + e.getMessage()));
                    // The record is updated whatever the save error. currentUser is non-null here,
                    // because pushSettings is filled only by selectPush and loads are requested
                    // only when currentUser was set.
                    if (pushSettings != null) {
                        String timeStr = DateUtil.now();
                        pushSettings.setOrderMessages(orderMessages);
                        pushSettings.setPromotions(promotions);
                        pushSettings.setUserId(currentUser.getUsername());
                        pushSettings.setEmail(currentUser.getEmail());
                        pushSettings.setUpdateDateTime(timeStr);
                        presenter.savePush(pushSettings);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PushBean selectPush(List<PushBean> pushBeans) {
        // An empty result returns null and keeps any pushSettings held before.
        if (pushBeans == null || pushBeans.size() == 0) {
            return null;
        }

        pushSettings = pushBeans.get(0);
        return pushSettings;
    }
}
