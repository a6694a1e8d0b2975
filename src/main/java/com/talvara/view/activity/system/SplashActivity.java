/*
 * Splash screen that waits for a splash banner and, in some cases, a channel list, then either
 * shows a countdown ad or moves on after a delay. The two flags channelsLoaded and bannerLoaded
 * are the shared gate. showSplash and showSplashError set bannerLoaded, onChannelsLoaded sets
 * channelsLoaded, and each then calls showSplashAd, which acts only when both flags are true.
 * Channels are requested only when isSmallScreen is true, and a failed request clears
 * channelsLoaded and shows a retry dialog. goToNextScreen sends users with no stored sex to
 * SexSelectActivity and everyone else to MainActivity.
 */
package com.talvara.view.activity.system;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.ChannelBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.request.product.ChannelsRequest;
import com.talvara.bean.response.system.SplashResponse;
import com.talvara.enums.Gender;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.googleanalytics.PromotionReporter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.view.activity.MainActivity;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.startup.SplashView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * splash
 */
public class SplashActivity extends OldBaseActivity implements SplashView {
    @Inject
    ProductPresenter splashPresenter;
    private ImageView splashImage;
    /**
     * Starts true, so at first only the banner result holds up showSplashAd. It is cleared by
     * onRequestFailed, and set to !isSmallScreen on a retry.
     */
    private boolean channelsLoaded = true;
    private boolean isSmallScreen = false;
    /**
     * Delay in milliseconds before leaving when there is no banner.
     */
    private long startMillis = 1000;
    private BannerBean banner;
    /**
     * Cached across calls, so the dialog's buttons are attached only when it is first built.
     * Setting it to null forces a new dialog on the next error.
     */
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    /**
     * Countdown value shown on the skip button; it is decremented once per second while the ad
     * shows.
     */
    private int adTime = 2;
    private boolean bannerLoaded = false;
    private TextView skipAdView;
    private String skipText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void injectDependencies() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar while the splash is visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        skipText = ResourceUtil.getString(R.string.text_skip);
        ((SystemPresenter) presenter).setSplashView(this);
        splashPresenter.getChannelsCacheTime();
        // Set when the presenter's getAppVersionName() returns a value below 468. It controls
        // whether channels are requested and whether being offline blocks loading.
        isSmallScreen = ((SystemPresenter) presenter).getAppVersionName() < 468;

        GoogleAnalyticsHelper.getInstance().sendScreenView(this,getResources().getString(R.string.screen_name_splash), (String) null);
        FirebaseEventLogger.builderForActivity(this).setScreenName(ResourceUtil.getString(R.string.screen_name_splash)).setScreenClass
                (ResourceUtil.getString(R.string.screen_name_splash)).buildScreen();

        splashImage = (ImageView) findViewById(R.id.image_view);
        skipAdView = (TextView) findViewById(R.id.tv_skip_ad);

        splashPresenter.isChannelsCacheExpired(24);
        checkNetworkAndLoad();


        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("FA,启动页启动图事件,bannerBean:" + banner);
                // A tap on the image does nothing until a banner has arrived. With a banner, it is
                // passed on to MainActivity.
                if (null != banner) {
                    //启动页广告点击量
                    GoogleAnalyticsHelper.getInstance().sendEvent(SplashActivity.this,"Launch","Launch","Launch Ad - Tab");
                    FirebaseEventLogger.builderForContext(context).setAdId(banner.getId())
                            .setAdName(banner.getName())
                            .setEventName("click_splash_ad").build();
                    openMain(banner);
                }
            }
        });

        skipAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 GoogleAnalyticsHelper.getInstance().sendEvent(SplashActivity.this,"Launch","Launch","Launch Ad - Skip Tab");
                // Clearing the banner means MainActivity gets no SPLASH_BANNER extra when the user
                // skips.
                banner = null;
                openMain(banner);
            }
        });

    }

    private void checkNetworkAndLoad() {
        boolean connectedStatus = NetworkUtil.checkNetwork(false);
        // The offline dialog appears only when isSmallScreen is true; otherwise loading starts
        // even without a network, and failures come back through the callbacks.
        if (isSmallScreen && !connectedStatus) {
            showDialog(13, true, ResourceUtil.getString(R.string.dialog_cancel), true, ResourceUtil.getString(R.string.text_setting_network), ResourceUtil.getString(R.string.text_network_require));
        } else {
            requestChannels();
            ((SystemPresenter) presenter).fetchSplash();
        }
    }

    private void requestChannels() {
        // Channels are requested only when isSmallScreen is true, for the current user id with
        // Gender.NORMAL.
        if (isSmallScreen) {
            ChannelsRequest request = new ChannelsRequest();
            request.setUser_id(((SystemPresenter) presenter).getUserId());

            request.setSex(Gender.NORMAL);
            splashPresenter.loadChannels(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the second presenter as well when the activity is destroyed.
        if(splashPresenter != null){
            splashPresenter.detachView();
        }
    }

    @Override
    public void onDataLoaded(@NonNull Object data) {
        onChannelsLoaded((List<ChannelBean>) data);
    }

    /**
     * show splash AD
     */
    private void showSplashAd() {
        // Runs only if both flags are already set. It is called from the banner callbacks and
        // from onChannelsLoaded.
        if (channelsLoaded && bannerLoaded) {
            //如果有广告图则显示广告
            if (null != banner) {
                // The ad image is decoded from the cached file path. BitmapFactory.decodeFile
                // returns null when the file can't be read, which leaves the image empty.
                startMillis = 1000;
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                splashImage.setImageBitmap(BitmapFactory.decodeFile(((SystemPresenter) presenter).getSplashBannerCachePath()));
                // Countdown trace with adTime = 2: the button shows 2s, then 1s, then 0s, each
                // time rescheduling after 1000 ms. The next run sets -1s, finds adTime < 0, hides
                // the button and calls goToNextScreen, so the ad stays about three seconds.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("toMainActivity>>>adTime=" + adTime);
                        skipAdView.setText(skipText + "\n" + adTime + "s");
                        skipAdView.setVisibility(View.VISIBLE);
                        if (adTime >= 0) {
                            handler.postDelayed(this, 1000);
                        } else if (adTime < 0) {
                            skipAdView.setVisibility(View.GONE);
                            goToNextScreen();
                        }
                        adTime--;
                    }
                });
            } else {
                //没有广告图直接显示主页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextScreen();
                    }
                }, startMillis);
            }
        }
    }

    private void goToNextScreen() {

        // A user with no stored choice goes to SexSelectActivity, which is told whether the user
        // is logged in.
        if(!hasSelectedSex()){

            Intent intent = new Intent(SplashActivity.this, SexSelectActivity.class);

            intent.putExtra("isLogin",((SystemPresenter) presenter).isLoggedIn());
            startActivity(intent);
            finish();
        }else{
            banner = null;
            openMain(banner);
        }

    }

    public boolean hasSelectedSex(){
        // Only "1" or "0" count as a choice. getUser() must return a non-null user here.
        return "1".equals(((SystemPresenter) presenter).getUser().getSex())||"0".equals(((SystemPresenter) presenter).getUser().getSex());
    }

    private void openMain(BannerBean bannerBean) {
        // Removes every pending runnable first, so neither the countdown nor the delayed no-banner
        // runnable can call goToNextScreen after leaving.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null) {
            Bundle extraBundle = this.getBundle();
            if (getIntent().getData() != null) {
                Logger.info("toMainActivity>>>getIntent().getData()(1):" + getIntent().getData());
                intent.setData(getIntent().getData());
            }

            try {
                intent.putExtra("actionTypeAppsflyer", extraBundle.getString("actionTypeAppsflyer"));
                intent.putExtra("af", extraBundle.getString("af"));
                intent.putExtra("message_id", extraBundle.getString("message_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The banner is put in as a Parcelable, so BannerBean must implement Parcelable or this
        // cast throws.
        if (null != bannerBean) {
            intent.putExtra("SPLASH_BANNER", (Parcelable) bannerBean);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the request code used when the dialog opens system settings. If the device is
        // still offline, the same cached dialog is shown again.
        if (requestCode == 1111) {
            if (NetworkUtil.checkNetwork(false)) {//网络设置
                dialogBuilder = null;
                // Flags are reset and the builder dropped before refetching, so a later error
                // builds a fresh dialog.
                channelsLoaded = !isSmallScreen;
                bannerLoaded = false;
                ((SystemPresenter) presenter).fetchSplash();
                requestChannels();
            } else {
                dialogBuilder.show();
            }
        }
    }

    public void onChannelsLoaded(@NonNull List<ChannelBean> channels) {
        hideState(11);
        channelsLoaded = true;
        showSplashAd();
    }

    private void showErrorDialog(String errorMessage) {
        Logger.info(errorMessage);
        hideState(11);
        showDialog(13, true, ResourceUtil.getString(R.string.dialog_cancel), true, ResourceUtil.getString(R.string.tips_dialog_try_again), errorMessage);
    }

    @Override
    public void onRequestFailed(int requestType, String errorMessage) {
        // requestType is ignored: any failure clears channelsLoaded, so showSplashAd does nothing
        // until a retry sets it again.
        channelsLoaded = false;
        showErrorDialog(errorMessage);
    }


    /**
     * Only code 13 is handled; any other code shows nothing.
     */
    public void showDialog(int code, boolean isNegativeButton, String negitiveStr, boolean isPositiveButton, String positiveStr, String message) {
        switch (code) {
            case 13: {
                showOptionDialog(isNegativeButton, negitiveStr, isPositiveButton, positiveStr, message);
            }
            break;
        }
    }

    private void showOptionDialog(boolean isNegativeButton, String negitiveStr, boolean isPositiveButton, String positiveStr, String message) {
        // The builder and its buttons are made only once. Later calls only replace the message and
        // show it again.
        if (null == dialogBuilder) {
            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
            if (isNegativeButton) {
                // Cancel finishes the splash and then kills the app's own process.
                dialogBuilder.setNegativeButton(negitiveStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SplashActivity.this.finish();
                        //Exit app
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }

            if (isPositiveButton) {
                dialogBuilder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When online, the retry resets the flags and reloads at once. When
                        // offline, it opens system settings with request code 1111, and
                        // onActivityResult re-checks on return.
                        if (NetworkUtil.checkNetwork(false)) {//网络连接
                            dialogBuilder = null;
                            channelsLoaded = !isSmallScreen;
                            bannerLoaded = false;
                            ((SystemPresenter) presenter).fetchSplash();
                            requestChannels();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            SplashActivity.this.startActivityForResult(intent, 1111);
                            dialogInterface.dismiss();
                        }
                    }
                });

            }
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.show();
    }

    @Override
    public void showSplash(SplashResponse splashResponse) {
        // The banner counts as loaded even when the response is null; banner then keeps its
        // current value, null unless set before.
        bannerLoaded = true;
        if (null != splashResponse) {
            banner = splashResponse.getResult();
            List<BannerBean> list = new ArrayList<>();
            list.add(banner);
            PromotionReporter.reportBannerPromotions(this, BannerType.SplashBanner, "Launch - ", "Launch", list);
        }
        showSplashAd();
    }


    @Override
    public void showSplashError(String errorMessage) {
        // A banner error also counts as loaded, so the splash can continue without an ad.
        bannerLoaded = true;
        Logger.info("getSplashBannerFailure>>>>>message=" + errorMessage);
        showSplashAd();
    }


}
