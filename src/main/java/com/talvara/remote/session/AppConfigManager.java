/*
 * Reads and writes app-wide settings in the shared preference store, and runs two background
 * requests whose results are handled on the UI thread. Most methods get or set one key through
 * PreferenceUtil, and return an empty string, zero or "YES" when the key is absent. loadMainStyle
 * hands the server's style string to UserManager, which stores it for getMainStyle to parse later.
 * checkVersionUpdate shows a store-update dialog when the server reports a newer version. The
 * class has no instance fields, so every instance behaves alike.
 */
package com.talvara.remote.session;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.R;
import com.talvara.bean.system.VersionBean;
import com.talvara.bean.system.VersionUpdateBean;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class AppConfigManager {

    /**
     * Held weakly, so the manager can be garbage-collected once no caller keeps a strong
     * reference. getInstance then builds a new one, which behaves the same because the class keeps
     * no state of its own.
     */
    private static WeakReference<AppConfigManager> instance;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        // The reference is null before the first call and may be cleared by the collector later;
        // both cases fall through to creating a new manager.
        AppConfigManager manager = instance == null ? null : instance.get();
        if (manager == null) {
            manager = new AppConfigManager();
            instance = new WeakReference<>(manager);
        }
        return manager;
    }

    /**
     * 获取fb的linkId
     */
    public String getFbLinkId() {
        return PreferenceUtil.getString("fbLinkId", "");
    }

    public void setFbLinkId(String linkId) {
        PreferenceUtil.put("fbLinkId", linkId);
    }

    /**
     * 获取deepLinkSource
     */
    public String getDeepLinkSource() {
        return PreferenceUtil.getString("deepLinkSource", "");
    }

    /**
     * 获取app版本最后更新时间
     */
    public long getAppUpdateTime() {
        // Zero means no update time has been saved.
        return PreferenceUtil.getLong("appCurrentUpdateDateTime", 0L);
    }

    /**
     * 获取Campaign值
     */
    public String getCampaign() {
        return PreferenceUtil.getString("campaign", "");
    }

    /**
     * 获取MediaSource值
     */
    public String getMediaSource() {
        return PreferenceUtil.getString("mediaSource", "");
    }

    /**
     * 获取linkId
     */
    public String getLinkId() {
        return PreferenceUtil.getString("linkId", "");
    }

    /**
     * 获取推送类型的订单params相关
     */
    public long getPushOrderSaveTime() {
        // When no save time is stored, the current time is returned, so a caller measuring the age
        // of the saved params gets roughly zero.
        return PreferenceUtil.getLong("pushOrderParamsSaveSevenDay", System.currentTimeMillis());
    }

    public String getPushOrderParams() {
        return PreferenceUtil.getString("pushOrderParams", "");
    }

    /**
     * 保存推广方面的配置信息(取消或者选中)(YES/NO)
     */
    public void setPromotionsSelect(String promotions) {
        PreferenceUtil.put("promotions_select", promotions);
    }

    public String getPromotionsSelect() {
        // Absent keys read as "YES", so promotions and order messages both count as selected until
        // a caller stores another value.
        return PreferenceUtil.getString("promotions_select","YES");
    }

    /**
     * 保存订单信息(取消或者选中)
     */
    public void setOrderMessagesSelect(String orderMessages) {
        PreferenceUtil.put("orderMessages_select", orderMessages);

    }

    public String getOrderMessagesSelect() {
        return PreferenceUtil.getString("orderMessages_select","YES");
    }

    /**
     * 从全局配置获取主题样式加载配置
     */
    public void loadMainStyle(Context context) {
        com.talvara.remote.config.RequestParam param = new com.talvara.remote.config.RequestParam();
        // The request runs on the IO scheduler and is delivered on the main thread. The second
        // ResultObserver argument is the one loadCart and loadMessages fill from their
        // loading-view flags, and here it is fixed at false.
        ApiClient.getApi().requestStyle(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<String>>(context, false) {
                    @Override
                    public void onSuccess(NetResult<String> result) {
                        if (result.isSuccess()) {
                            // Only a successful result is stored. The raw string is saved as-is
                            // and parsed later by UserManager.getMainStyle, which ignores it
                            // outside its start and end times.
                            UserManager.getInstance().saveMainStyle(result.result);
                        }
                    }
                });
    }

    public void checkVersionUpdate(Context context) {
        com.talvara.remote.config.RequestParam param = new com.talvara.remote.config.RequestParam();
        ApiClient.getCommonApi().updateSystem(param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<NetResult<VersionUpdateBean>>(context, false, VersionBean.class) {
                    @Override
                    public void onSuccess(NetResult<VersionUpdateBean> result) {
                        if (result.isSuccess()) {
                            VersionUpdateBean updateBean = result.result;

                            // A dialog appears only when the result has status 1 and a non-empty
                            // version string; any other response is dropped without feedback.
                            if (updateBean != null && updateBean.status == 1) {
                                if (updateBean.data != null && !TextUtil.isEmpty(updateBean.data.version)) {
                                    // mContext is not declared in this class; it is inherited from
                                    // the ResultObserver hierarchy rather than taken from the
                                    // method's context parameter.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    // Because the dialog is not cancelable, back presses and
                                    // outside touches leave it open, and it offers only the update
                                    // button.
                                    builder.setCancelable(false);
                                    // The server's version string fills the placeholder in the
                                    // update message resource.
                                    String message = ResourceUtil.getString3(R.string.update_version_message, updateBean.data.version);

                                    builder.setMessage(message)
                                            .setPositiveButton(R.string.update_bt_msg, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the store listing for the package id passed
                                                    // here; the dialog sets no other button or listener.
                                                    AppUtil.openAppInStore(mContext, "com.talvara");
                                                }
                                            })
                                            .create()
                                            .show();

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
