/*
 * Hosts the app's four bottom tabs (home, category, cart, account) and drives startup work around
 * them. onCreate restores the saved tab, then setupContent runs the version check and welcome
 * guide, builds the fragments, attaches presenters, starts fetches, registers receivers and
 * handles the launch intent and any deferred AppsFlyer deep link; bindViews then wires views and
 * selects the tab. Every tab change goes through switchMenuItem, which sets elevation and toolbar
 * scrolling, sends analytics, updates the bar and fragment, and posts MenuItemSelectedEvent. The
 * instanceSaved and menuChangePending flags defer event-driven tab changes that arrive after
 * onSaveInstanceState until the next onResume.
 */
package com.talvara.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.avos.avoscloud.AVAnalytics;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.enums.NetworkStatus;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ImageLoadConfig;
import com.fenvatec.library.util.LayoutUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.talvara.GlideApp;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.db.CountryBean;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.home.HomeStyleBean;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.request.message.MessageIndexRequest;
import com.talvara.bean.request.message.MessageStatusRequest;
import com.talvara.bean.request.system.DeviceInfoRequest;
import com.talvara.bean.request.user.UserInfoRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.local.ResultCallback;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.enums.TypeMenuItem;
import com.talvara.event.CartCountChangeEvent;
import com.talvara.event.HomeShowEvent;
import com.talvara.event.MenuItemSelectedEvent;
import com.talvara.event.MenuItemSwitchEvent;
import com.talvara.event.MessageCountEvent;
import com.talvara.event.UriEvent;
import com.talvara.event.user.UserLoginEvent;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.BannerType;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.callback.PageListener;
import com.talvara.moudel.cart.CartFragment;
import com.talvara.moudel.categroy.fragment.CategoryListFragment;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.ProductPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.receiver.LocalChangedReceiver;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.UserManager;
import com.talvara.util.AppUtil;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.util.ColdStartTracker;
import com.talvara.util.DeepLinkHandler;
import com.talvara.util.PushInstallation;
import com.talvara.util.RxHelper;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.startup.StartupView;
import com.talvara.view.user.CartGoodsView;
import com.talvara.view.dialog.MainFloatPopup;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.community.AddMoreFriendsActivity;
import com.talvara.view.activity.community.MyStyleActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.view.activity.system.WelcomeGuideActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.fragment.home.HomeFragment;
import com.talvara.view.fragment.user.MyAccountFragment;
import com.talvara.view.widget.bottombar.BottomBarItem;
import com.talvara.view.widget.bottombar.BottomBarLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends OldBaseActivity
        implements View.OnClickListener, PageListener, StartupView, CartGoodsView {

    /**
     * Used as the logging tag and as the source passed with MessageCountEvent in
     * showStartupResult.
     */
    static final String                TAG               = MainActivity.class.getName();
    /**
     * Bottom bar positions, in the same order as the fragment array built in setupContent;
     * onBottomItemSelected maps them to TypeMenuItem values, and MENU_ID_CART is also the index
     * that receives the cart badge count.
     */
    private static       int           MENU_ID_HOME      = 0,
                                       MENU_ID_CATEGORY  = 1,
                                       MENU_ID_CART      = 2,
                                       MENU_ID_ACCOUNT   = 3;
    /**
     * Last position chosen on the bottom bar, saved and restored with the instance state; the tab
     * shown is decided by currentMenuItem, not by this field.
     */
    private              int           selectedMenuId    = MENU_ID_HOME;
    /**
     * Set when a tab change arrives while instanceSaved is true; onResume clears it and applies
     * currentMenuItem.
     */
    private              boolean       menuChangePending = false;
    /**
     * Counts retries of the exchange-rate fetch from onLoadFailed, capped at five by the `count++
     * < 5` check.
     */
    private              int           requestRetryCount = 0;
    /**
     * Counts the country refetches triggered from showMessage, capped at five like
     * requestRetryCount.
     */
    private              int           authRetryCount    = 0;
    private TypeMenuItem       currentMenuItem  = TypeMenuItem.TO_HOME;
    private BottomBarLayout    bottomBar;
    private FrameLayout        fragmentContainer;
    private FloatingActionButton scrollButton;
    /**
     * The three presenters below are filled by injectDependencies; mainPresenter handles app
     * version, countries, exchange rates, device info and deferred deep link storage.
     */
    @Inject         SystemPresenter         mainPresenter;
    @Inject         ProductPresenter        sessionPresenter;
    @Inject         CartPresenter           dataPresenter;
    private AlertDialog.Builder alertBuilder;
    boolean pendingFlag = false;
    /**
     * Time of the last back press on the home tab that showed the exit tip; a second press within
     * 2000 ms of it exits the app.
     */
    private long lastBackPressTime;
    /**
     * Holds the text of the last Event with code 17 received in onMessageEvent.
     */
    private String message;
    private View             myStyleMenuView;
    /**
     * Floating popup created and loaded in setupContent and dismissed in onDestroy.
     */
    private MainFloatPopup   pageHelper;
    /**
     * Counts user-info reloads triggered from hideLoading, capped at five.
     */
    private int              userInfoRetryCount = 0;
    /**
     * True from onSaveInstanceState until the next onResume; while it is set, onChangeMenuItem and
     * onLogoutEvent only record the target tab instead of switching.
     */
    private boolean          instanceSaved              = false;
    /**
     * True from the welcome guide launch in checkAppVersion until its result reaches
     * onActivityResult; while set, handleAfDelayDeeplink does not open the stored link.
     */
    private boolean           isStartingWelcomeGuide = false;
    /**
     * Request code for the welcome guide; onActivityResult treats it separately from every other
     * code.
     */
    final int                NOTIFICATIONS_REQUEST_CODE = 4641;
    final int                REFRESH_MENU_REQUEST_CODE  = 4643;

    /**
     * Set whenever handleAfDelayDeeplink runs; a non-null value when the welcome guide returns
     * makes onActivityResult retry the deferred link instead of showing the notifications guide.
     */
    private Uri pendingDeeplinkUri = null;

    /**
     * Stores the current tab enum and bar position under the keys onCreate reads back, then raises
     * instanceSaved so tab switches arriving before the next onResume are deferred rather than run
     * while the state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SAVE_CURRENT_MENU", currentMenuItem);
        outState.putInt("SAVE_MENU_ID", selectedMenuId);
        instanceSaved = true;
    }

    private void checkAppVersion() {
        final int appVersionCode = mainPresenter.getAppVersionName();
        int appRunningCount = mainPresenter.getAppRunningCount();
        mainPresenter.setAppRunningCount(appRunningCount + 1);
        Logger.debug("appRunningCount:" + (appRunningCount + 1) + ",appVersionCode:" + appVersionCode + ",curAppVersionCode:468");
        // A stored version code below 468 marks the first run of this version. The guide flag is
        // raised and the welcome guide starts, its result coming back as the notifications request;
        // the current version is saved so later launches skip this branch. The running count is
        // incremented on every launch, whatever the version.
        if (appVersionCode < 468) {
            isStartingWelcomeGuide = true;
            startActivityForResult(new Intent(this, WelcomeGuideActivity.class), NOTIFICATIONS_REQUEST_CODE);
            mainPresenter.saveAppVersionName();
            mainPresenter.saveAppUpdateTime();
        }
    }

    /**
     * Registered in setupContent for DownloadManager completion broadcasts and unregistered in
     * onDestroy; each completed download hands off to AppUtil.installDownloadedUpdate.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                AppUtil.installDownloadedUpdate(context);
            }
        }
    };

    /**
     * Registered in setupContent for locale-change broadcasts and unregistered in onDestroy.
     */
    private final LocalChangedReceiver localChangedReceiver = new LocalChangedReceiver();

    /**
     * The saved tab must be restored before setupContent and bindViews, because bindViews switches
     * to currentMenuItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_main))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_main))
                .buildScreen();
        if (savedInstanceState != null) {
            currentMenuItem = (TypeMenuItem) savedInstanceState.getSerializable("SAVE_CURRENT_MENU");
            // A bundle without the enum key yields null, so the tab falls back to home.
            currentMenuItem = (currentMenuItem == null) ? TypeMenuItem.TO_HOME : currentMenuItem;
            selectedMenuId = savedInstanceState.getInt("SAVE_MENU_ID", MENU_ID_HOME);
        }
        setupContent();
        bindViews();
        scrollButton.setOnClickListener(this);
        // reportFullyDrawn exists from API 19; any exception it throws is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                reportFullyDrawn();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        trackHomeView();

        loadInitialData();
    }

    /**
     * Runs last in onCreate, after setupContent has already checked the country cache and possibly
     * started a country fetch.
     */
    private void loadInitialData() {
        mainPresenter.deleteCountries();
    }

    /**
     * Sends the AppsFlyer af_view_home event with content type "enter app"; any exception is
     * printed and swallowed so tracking cannot stop onCreate.
     */
    private void trackHomeView(){
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content_type", "enter app");
            AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.getAppContext());
            AppsFlyerHelper.getInstance().trackEvent(context, "af_view_home", eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * checkAppVersion runs first so isStartingWelcomeGuide is already set when
     * handleAfDelayDeeplink runs near the end; the fragment array order (home, category, cart,
     * account) matches the MENU_ID positions.
     */
    void setupContent() {
        checkAppVersion();
        setFragments(new Fragment[]{new HomeFragment(), new CategoryListFragment(), CartFragment.newInstance(true), new MyAccountFragment()});
        ((UserPresenter) presenter).attachView(this);
        ((UserPresenter) presenter).setMainView(this);
        // Views are attached before the fetches below so their results and failures reach this
        // activity's callbacks.
        dataPresenter.attachView(this);
        mainPresenter.attachView(this);
        mainPresenter.fetchExchangeRates();
        // Countries are only fetched when the presenter reports the cached list as invalid;
        // exchange rates are fetched on every start.
        if(!mainPresenter.isCountriesCacheValid()) {
            mainPresenter.fetchCountries();
        }
        refreshUserInfo();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
        IntentFilter locale_filter = new IntentFilter();
        locale_filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localChangedReceiver, locale_filter);

        sendDeviceInfo();

        // A logged-out start resets the push installation, as onLogoutEvent also does.
        if (!((UserPresenter) presenter).isLoggedIn()) {
            PushInstallation.resetInstallation();
        }

        // The advertising-id lookup runs only when Play Services reports SUCCESS; otherwise no
        // remarketing report is sent.
        boolean hasGooglePlay =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.this) == ConnectionResult.SUCCESS;
        if (hasGooglePlay) {
            RxHelper.callableToObservable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return fetchAdvertisingId();
                }

                // Returns null on any exception; on success the id is also stored on the user
                // presenter before it is returned.
                public String fetchAdvertisingId() {
                    String id = null;
                    try {
                        id = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this).getId();
                        ((UserPresenter) presenter).setAdvertisingId(id);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            })
                    .compose(RxHelper.<String>ioMainTransformer())
                    .compose(RxHelper.<String>responseTransformer())
                    .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String advertisingId) {
                            // The delivered id is not used here; the URL is built from the id
                            // mainPresenter returns, for the "discover" page, and reported only
                            // when non-empty.
                            String url = AppUtil.buildGoogleRemarketingUrl(MainActivity.this,
                                    mainPresenter.getAdvertisingId(), "discover", "", "", "");
                            if (!StringUtil.isEmpty(url)) {
                                mainPresenter.reportGoogleRemarketing(url);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Logger.debug("Remarketing>>" + msg);
                        }
                    }));
        }


        // The launch intent is handled here; later intents reach handleIntent through onNewIntent.
        handleIntent(getIntent());
        // A deferred link kept from the Facebook or AppsFlyer callback opens now, or once the
        // welcome guide returns (onActivityResult).
        if (!TextUtils.isEmpty(mainPresenter.getAppsFlyerDeepLinkUrl())) {
            handleAfDelayDeeplink();
        }

        pageHelper = new MainFloatPopup(this);
        pageHelper.loadFloat();


        // The same version-update check also runs in every onResume.
        AppConfigManager.getInstance().checkVersionUpdate(this);
    }

    @Override
    public void injectDependencies() {
        // Fills the @Inject presenter fields from the application's activity component.
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Uploads the current user id and sex; runs at startup and again after each UserUpdateEvent so
     * the server sees the logged-in user.
     */
    private void sendDeviceInfo() {
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
        deviceInfoRequest.setUser_id(((UserPresenter) presenter).getUserId());
        deviceInfoRequest.setSex(((UserPresenter) presenter).getUser().getSex());
        mainPresenter.uploadDeviceInfo(deviceInfoRequest);
    }

    /**
     * Requests user info only when logged in; hideLoading calls this again, at most five times.
     */
    private void refreshUserInfo() {
        if (((UserPresenter) presenter).isLoggedIn()) {
            String userId = ((UserPresenter) presenter).getUserId();
            UserInfoRequest request = new UserInfoRequest();
            request.setUserId(userId);
            ((UserPresenter) presenter).loadUserInfo(request);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * Looks up views from the activity layout, so it must run after the content view is set; the
     * alert builder is created here as well.
     */
    void bindViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        this.bottomBar = (BottomBarLayout) findViewById(R.id.bl_bar);
        this.scrollButton = (FloatingActionButton) findViewById(R.id.iv_scroll);
        alertBuilder = new AlertDialog.Builder(this);

        if (((UserPresenter) presenter).isLoggedIn()) {
            ((UserPresenter) presenter).getUser();
        }
        // Applies the restored or default tab for the first time, which sets the toolbar,
        // elevation and bar selection.
        if (!instanceSaved) {
            Logger.debug("LockCommunity>>onResume>>>isSaveInstance:" + instanceSaved + ",isChangeMenuItem:" + menuChangePending);
            switchMenuItem(this.currentMenuItem);
        }

        ((UserPresenter) presenter).loadMessageIndex(new MessageIndexRequest(((UserPresenter) presenter).getUserId()));
        refreshMessageCount();
        // Only a change of position acts: it switches tabs, hides the scroll button for any
        // position but home, and posts HomeShowEvent. Example: tapping cart from home gives prev
        // 0, position 2, so TO_CART is shown and the button is gone.
        bottomBar.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem item, int prevPosition, int position) {
                if (prevPosition != position) {
                    onBottomItemSelected(position);
                    if (position != 0) {
                        scrollButton.setVisibility(View.GONE);
                    }
                    postEvent(new HomeShowEvent());

                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("debugtag", "onNewIntent ");
        handleIntent(intent);
    }

    /**
     * Handles launch and new intents: splash banner tracking, marking a pushed message as read,
     * saving push order params, AppsFlyer open tracking, and deep link dispatch.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {

            // After 500 ms, a SPLASH_BANNER parcelable in the activity bundle is reported as a
            // splash banner click at position 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    BannerBean splashBanner = getBundle().getParcelable("SPLASH_BANNER");
                    if (splashBanner != null) {
                        DeepLinkHandler.trackBannerClick(MainActivity.this, BannerType.SplashBanner, "Launch", 0, splashBanner);
                    }
                }
            }, 500);

            Logger.debug("LockDeepLink>>>>>>>getIntent().getData()：" + intent.getData());
            String actionTypeAppsflyer = intent.getStringExtra("actionTypeAppsflyer");
            Logger.debug("LockDeepLink>>>appsFlyer>>>>>>>" + actionTypeAppsflyer);

            String afParams = intent.getStringExtra("af");
            String messageId = intent.getStringExtra("message_id");
            Logger.debug("LockDeepLink>>>afParams>>>>>>>" + afParams);
            Logger.debug("LockDeepLink>>>messageId>>>>>>>" + messageId);
            // A message_id extra marks that message with status 1 for the current user.
            if (!StringUtil.isEmpty(messageId)) {
                MessageStatusRequest request = new MessageStatusRequest();
                request.setMessage_id(messageId);
                request.setUser_id(((UserPresenter) presenter).getUserId());
                request.setStatus(1);
                ((UserPresenter) presenter).updateMessageStatus(request);
            }
            if (!StringUtil.isEmpty(afParams)) {
                mainPresenter.savePushOrderParams(afParams);
            }


            // The intent is made current with setIntent before AppsFlyer tracking starts, so
            // getIntent returns it.
            if ("openFromAppsflyer".equals(actionTypeAppsflyer)) {
                setIntent(intent);
                AppsFlyerHelper.startTracking(this);
            }

            // A data URI is routed through DeepLinkHandler together with the referrer.
            Uri uri = intent.getData();
            if (uri != null) {
                DeepLinkHandler.handleDeepLink(this, uri, getReferrer());
            }
        }
    }

    /**
     * Tags the current intent with the "com.avoscloud.push" extra set to 1 before AVAnalytics
     * records the app open.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart ");
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("com.avoscloud.push", 1);
            AVAnalytics.trackAppOpened(intent);
        }
    }

    /**
     * Off the home tab, back returns to home. On home, exit needs two presses within 2000 ms: a
     * press at 10000 with the last at 0 shows the tip, and a press at 11500 exits; at 12000 or
     * later the tip shows again.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed ");
        long presstime = System.currentTimeMillis();
        if (this.currentMenuItem == TypeMenuItem.TO_HOME) {
            if (presstime - lastBackPressTime >= 2000) {
                lastBackPressTime = presstime;
                showMessageResId(R.string.app_exit_tips);
            } else {
                MyApplication.getInstance().exitApp();
            }
        } else {
            switchMenuItem(TypeMenuItem.TO_HOME);
        }
    }

    @Override
    public boolean isSearchAction(@IdRes int menuActionId, @NonNull MenuItem item) {
        return menuActionId == R.id.action_search;
    }

    /**
     * The action_my_style item gets a custom view whose cv_my_style click is handled in onClick.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem itemSearch = menu.findItem(R.id.action_my_style);
        myStyleMenuView = LayoutUtil.inflate2(this, R.layout.menu_my_style);
        myStyleMenuView.findViewById(R.id.cv_my_style).setOnClickListener(this);
        setMenuActionView(itemSearch, myStyleMenuView);
        return true;
    }

    @Override
    public int getMenuRes() {
        return R.menu.main;
    }

    @Override
    public @IdRes
    int getCartActionId() {
        return R.id.action_cart;
    }

    /**
     * Add-friends opens the friends screen only for logged-in users and the login screen
     * otherwise; other items go to the base class.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_add_friends) {
            if (((UserPresenter) presenter).isLoggedIn()) {
                startActivity(new Intent(context, AddMoreFriendsActivity.class));
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
            return true;
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Stores the position and maps 0 to 3 to their tabs; any other value is stored but switches
     * nothing, and the result is always true.
     */
    public boolean onBottomItemSelected(int menuId) {
        this.selectedMenuId = menuId;
        if (this.selectedMenuId == MENU_ID_HOME) {
            switchMenuItem(TypeMenuItem.TO_HOME);
        } else if (this.selectedMenuId == MENU_ID_CATEGORY) {
            switchMenuItem(TypeMenuItem.TO_CATEGORY);
        } else if (this.selectedMenuId == MENU_ID_CART) {
            switchMenuItem(TypeMenuItem.TO_CART);
        } else if (this.selectedMenuId == MENU_ID_ACCOUNT) {
            if (((UserPresenter) presenter).isLoggedIn()) {
                switchMenuItem(TypeMenuItem.TO_MY_ACCOUNT);
            } else {
                // Not logged in: fall back to the home tab and open the login screen
                bottomBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomBar.selectPosition(MENU_ID_HOME);
                        switchMenuItem(TypeMenuItem.TO_HOME);
                    }
                }, 300);
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        return true;
    }

    public TypeMenuItem getCurrentMenuItem() {
        return this.currentMenuItem;
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    /**
     * Only home gets elevation (dp_5) and toolbar scrolling; category, cart and account disable
     * scrolling and keep elevation 0. The default case leaves scrolling unchanged with elevation
     * 0. Elevation is applied only from API 21.
     */
    public void switchMenuItem(TypeMenuItem taretTo) {
        int elevation = 0;
        switch (taretTo) {
            case TO_HOME:
                elevation = ResourceUtil.getDimensionPixelSize2(R.dimen.dp_5);
                enableToolbarScroll();
                GoogleAnalyticsHelper.getInstance().sendScreenView(this, getResources().getString(R.string.screen_name_main), null);
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Menu", "Menu - Home", "Menu - Home");
                break;

            case TO_CATEGORY:
                GoogleAnalyticsHelper.getInstance().sendScreenView(getApplicationContext(), getResources().getString(R.string.screen_name_category), null);
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Menu", "Menu - Category", "Menu - Category");
                disableToolbarScroll();
                break;

            case TO_CART:
                disableToolbarScroll();
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Menu", "Menu - Cart", "Menu - Cart");
                break;

            case TO_MY_ACCOUNT:
                disableToolbarScroll();
                GoogleAnalyticsHelper.getInstance().sendEvent(this, "Menu", "Menu - Account", "Menu - Account");
                break;

            default:
                break;
        }
        // The tab is recorded before the bar, the fragment and MenuItemSelectedEvent are updated,
        // so they all read the new value.
        currentMenuItem = taretTo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragmentContainer.setElevation(elevation);
        }
        bottomBar.setCurrentItem(currentMenuItem.getPosition());
        selectItem(currentMenuItem.getPosition());
        postMenuChangedEvent();
        
    }

    @Override
    public void initToolbarMenuActionView(@NonNull View actionView) {
        
    }

    @Override
    public void onClick(View v) {
        // The scroll button refreshes the current home channel only while the home tab is shown
        // and its fragment is found.
        switch (v.getId()) {
            case R.id.iv_scroll:
                if (this.currentMenuItem == TypeMenuItem.TO_HOME) {
                    HomeFragment homeFragment = (HomeFragment) findFragment(HomeFragment.class);
                    if (homeFragment != null) {
                        GoogleAnalyticsHelper.getInstance().sendEvent(this, "Home", "Home - Channel", "Home - Top Tab");
                        homeFragment.refreshCurrentChannel();
                    }
                }
                break;
            case R.id.cv_my_style:
                // The my-style entry opens the user's own style page; logged-out users log in first.
                if (((UserPresenter) presenter).isLoggedIn()) {
                    Intent intent = new Intent(this, MyStyleActivity.class);
                    intent.putExtra("USER_ID", ((UserPresenter) presenter).getUserId());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(Event message) {
        super.onMessageEvent(message);
        // Of the base Event codes, only 17 is handled here; its text is kept in the message field.
        switch (message.code) {
            case 17:
                this.message = message.text;
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartCountChangeEvent event) {
        // bottomBar is null until bindViews runs, so early counts are dropped.
        int count = event.count;
        if (bottomBar != null) {
            bottomBar.setBadgeCount(MENU_ID_CART, count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(UserUpdateEvent event) {
        // Reloads the cart, binds the push installation to the user id, reapplies the current tab
        // and resends device info.
        UserBean user = event.user;
        CartManager.getInstance().loadCart(this, false);
        new PushInstallation().setUserId(NumberUtil.format(
                Long.valueOf(user.getUserId())));
        switchMenuItem(currentMenuItem);
        sendDeviceInfo();

    }

    /**
     * Records the requested tab, then switches now or leaves it for onResume when the instance
     * state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMenuItem(TypeMenuItem menuItem) {
        this.currentMenuItem = menuItem;
        if (instanceSaved) {
            menuChangePending = true;
        } else {
            switchMenuItem(menuItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeeplinkJump(UriEvent uriEvent) {
        if (uriEvent != null) {
            DeepLinkHandler.handleDeepLink(this, uriEvent.getUri(), getReferrer());
        }
    }

    /**
     * Clears the local cart, reloads it when that succeeds, resets the push installation, and
     * returns to home, deferred while the state is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(UserLogoutEvent event) {
        dataPresenter.clearCart(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                refreshMessageCount();
            }

            @Override
            public void onFailure(String msg) {
                Logger.debug(msg);
            }
        });
        PushInstallation.resetInstallation();
        this.currentMenuItem = TypeMenuItem.TO_HOME;
        if (instanceSaved) {
            menuChangePending = true;
        } else {
            switchMenuItem(this.currentMenuItem);
        }
    }

    /**
     * Reloads the cart through CartManager; it runs in bindViews and after the cart is cleared on
     * logout.
     */
    private void refreshMessageCount() {
        CartManager.getInstance().loadCart(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfileEvent(UserLoginEvent event) {
        event.getUser();
    }

    /**
     * instanceSaved is cleared first, then a deferred tab change is applied. The title style, cart
     * and message reloads are wrapped so any failure is only printed, and the version check runs
     * on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("LockCommunity>>onResume>>>isSaveInstance:" + instanceSaved + ",isChangeMenuItem:" + menuChangePending);
        Logger.debug(TAG, "onResume ");
        instanceSaved = false;
        if (menuChangePending) {
            menuChangePending = false;
            switchMenuItem(currentMenuItem);
        }

        try {
            applyTitleBarStyle();

            com.talvara.remote.session.CartManager.getInstance().loadCart(this,false);
            com.talvara.remote.session.MessageManager.getInstance().loadMessages(this,false);
        }catch (Exception e){
            e.printStackTrace();
        }


        com.talvara.remote.session.AppConfigManager.getInstance().checkVersionUpdate(this);
    }

    /**
     * Colors the toolbar, and from API 23 the status bar, with title_bar.bg_color from the stored
     * main style; no style, or a color Color.parseColor rejects, leaves both unchanged.
     */
    public void applyTitleBarStyle(){
        try {
            HomeStyleBean homeStyleBean = UserManager.getInstance().getMainStyle();
            if(homeStyleBean != null) {
                try {
                    toolbar.setBackgroundColor(Color.parseColor(homeStyleBean.title_bar.bg_color));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.parseColor(homeStyleBean.title_bar.bg_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Undoes setupContent: both receivers are unregistered, presenters detached, the popup
     * dismissed, and the AppsFlyer conversion listener removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(localChangedReceiver);
        if (mainPresenter != null) {
            mainPresenter.detachView();
        }
        if (sessionPresenter != null) {
            sessionPresenter.detachView();
        }
        if (dataPresenter != null) {
            dataPresenter.detachView();
        }
        if(pageHelper != null){
            pageHelper.dismissFloat();
        }
        AppsFlyerLib.getInstance().unregisterConversionListener();
    }

    /**
     * Each load failure refetches exchange rates while the counter is below five: counts 0 to 4
     * retry, so the sixth failure stops.
     */
    @Override
    public void onLoadFailed(int status, @NonNull String message) {
        if (requestRetryCount++ < 5) {
            mainPresenter.fetchExchangeRates();
        }
    }

    /**
     * Any message from the presenter refetches the country list, with the same five-retry cap on
     * its own counter.
     */
    @Override
    public void showMessage(@NonNull String message) {
        if (authRetryCount++ < 5) {
            mainPresenter.fetchCountries();
        }
    }

    /**
     * Saves the loaded user, then records the cold start with that user.
     */
    @Override
    public void showUser(@NonNull UserBean user) {
        ((UserPresenter) presenter).saveUser(user);
        ColdStartTracker.trackColdStart(context, user);
    }

    /**
     * Each call retries the user-info load while the counter is below five.
     */
    @Override
    public void hideLoading() {
        if (userInfoRetryCount++ < 5) {
            refreshUserInfo();
        }
    }

    @Override
    public void showCode(int code) {Logger.debug("onMessageCount>>>>>>>>>>>>>>");}

    /**
     * Sets the cart badge to the given amount; the grouped goods list itself is not shown here.
     */
    @Override
    @Deprecated
    public void showCartGoods(@NonNull List<List<CartGoodsBean>> data, int amount) {
        if (bottomBar != null) {
            bottomBar.setBadgeCount(MENU_ID_CART, amount);
        }
    }

    @Override
    public void showCartError(int code, String msg) {

    }

    @Override
    public void showStartupError(int code, String msg) {

    }

    /**
     * Reloads the message index and posts a MessageCountEvent with -1 and TAG.
     */
    @Override
    public void showStartupResult(HttpResponse entity) {
        ((UserPresenter) presenter).loadMessageIndex(new MessageIndexRequest(((UserPresenter) presenter).getUserId()));
        postEvent(new MessageCountEvent(-1, TAG));
    }

    @Override
    public void showCountries(@NonNull List<CountryBean> countries) {
        
    }

    /**
     * Casts whatever data arrives here to a list of exchange rates and passes it on.
     */
    @Override
    public void onDataReceived(@NonNull Object data) {
        onExchangesLoaded((List<ExchangeBean>) data);
    }

    public void onExchangesLoaded(@NonNull List<ExchangeBean> exchanges) {

    }

    /**
     * Tells subscribers which tab is now shown; every switchMenuItem call ends here.
     */
    private void postMenuChangedEvent() {
        postEvent(new MenuItemSelectedEvent(currentMenuItem));
    }

    /**
     * A positive resource id is required. A remote logo_url_3x in the main style takes precedence
     * and clears the toolbar title; otherwise the given drawable becomes the toolbar logo.
     * Exceptions are only printed.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setTitleIcon(@DrawableRes int iconRes) {
        if (iconRes > 0) {
            try {
                HomeStyleBean homeStyleBean = UserManager.getInstance().getMainStyle();
                if(homeStyleBean != null && homeStyleBean.title_bar != null && StringUtil.isNotNullOrNull(homeStyleBean.title_bar.logo_url_3x)){
                    if (toolbar != null) {
                        loadLogo(homeStyleBean.title_bar.logo_url_3x);
                        toolbar.setTitle("");
                    }
                } else {
                    setToolbarLogo(ResourceUtil.getDrawable(iconRes));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Options use no center crop, full disk caching and high priority. A URL that StringUtil.isGif
     * accepts loads as an animated GIF, any other URL as a plain drawable; in both branches the
     * toolbar logo is set when ready and reverts to the bundled logo when the load is cleared.
     */
    public void loadLogo(String url) {
        com.bumptech.glide.request.RequestOptions requestOptions = ImageLoader2.buildRequestOptions(
                new ImageLoadConfig.Builder().setCenterCrop(false).setSampleSize(-1)
                .setOverrideWidth(R.mipmap.logo).setOverrideHeight(R.mipmap.logo)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPriority(ImageLoadConfig.LoadPriority.HIGH)
                .build(), "", this);
        if (StringUtil.isGif(url)){
            GlideApp.with(getContext())
                    .setDefaultRequestOptions(requestOptions)
                    .asGif()
                    .dontAnimate()
                    .load(url)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable,
                                      @Nullable com.bumptech.glide.request.transition.Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition) {
                            try {
                                toolbar.setLogo(gifDrawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            try {
                                toolbar.setLogo(R.mipmap.logo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            GlideApp.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .asDrawable()
                    .dontAnimate()
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable drawable,
                                      @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            try {
                                toolbar.setLogo(drawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            try {
                                toolbar.setLogo(R.mipmap.logo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Unlike onChangeMenuItem, this switches immediately whatever instanceSaved holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackToHome(MenuItemSwitchEvent event){
        TypeMenuItem menuItem = event.menuItem;
        switchMenuItem(menuItem);
    }

    /**
     * Showing makes the button visible and slides it to translation 0; hiding slides it down by
     * its height plus its RelativeLayout bottom margin, for example 56 + 16 = 72 px, while it
     * stays VISIBLE off screen.
     */
    @Override
    public void showScrollButton(boolean show) {
        if (scrollButton != null) {
            if (show) {
                if (scrollButton.getVisibility() == View.GONE) {
                    scrollButton.setVisibility(View.VISIBLE);
                }
                scrollButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
            } else {
                int visibility = scrollButton.getVisibility();
                if (visibility == View.VISIBLE) {
                    int bottomMargin = ((RelativeLayout.LayoutParams) scrollButton.getLayoutParams()).bottomMargin;
                    scrollButton.animate().translationY(scrollButton.getHeight() + bottomMargin).setInterpolator(new AccelerateInterpolator(2f)).start();
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The welcome guide's result clears the guide flag; a deferred link recorded while the
        // guide ran is opened now, otherwise the notifications guide opens unless the user already
        // accepted it.
        if (requestCode == NOTIFICATIONS_REQUEST_CODE) {
            isStartingWelcomeGuide  = false;
            if(pendingDeeplinkUri != null){
                handleAfDelayDeeplink();
            } else {
                if(!mainPresenter.isNotificationGuideClickYep()) {
                    Intent intent = new Intent(context, NotificationsGuideActivity.class);
                    startActivity(intent);
                }
            }
        } else {

            // For the listed request codes, any result other than RESULT_OK reapplies the current
            // tab.
            if (resultCode != RESULT_OK) {
                switch (requestCode) {
                    case 257:
                    case 258:
                    case 273:
                    case 4097:
                    case REFRESH_MENU_REQUEST_CODE:
                        switchMenuItem(currentMenuItem);
                        break;
                }
            }
        }


    }

    /**
     * Each reconnection refetches exchange rates; this path does not use requestRetryCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConnectionEvent(NetworkStatus event) {
        if (event != null && event.connected) {
            mainPresenter.fetchExchangeRates();
        }
    }

    /**
     * Opens the deferred AppsFlyer link stored in the presenter. During the welcome guide it only
     * records pendingDeeplinkUri, which makes onActivityResult call this again; otherwise it sends
     * the deep link data, routes the URI and clears the stored URL so the link opens only once.
     */
    private void handleAfDelayDeeplink(){
        //AppsFlyer拦截Deeplink处理
        String afDelayDeepLinkUrl = mainPresenter.getAppsFlyerDeepLinkUrl();
        pendingDeeplinkUri = Uri.parse(afDelayDeepLinkUrl);

        Log.d("AppsFlyer_4.8.18", ",openAfDelayDeeplink() MainActivity接收到的afDelayDeeplink参数值:" + afDelayDeepLinkUrl + ",appsFlyerUri:"+pendingDeeplinkUri+",isStartingWelcomeGuide:"+ isStartingWelcomeGuide);
        if (!TextUtils.isEmpty(afDelayDeepLinkUrl) && !isStartingWelcomeGuide) {
            Log.d("AppsFlyer_4.8.18", ",openAfDelayDeeplink() 有延迟deeplink,开始处理跳转");
            AppsFlyerLib.getInstance().sendDeepLinkData(this);
            DeepLinkHandler.handleDeepLink(this, Uri.parse(afDelayDeepLinkUrl), getReferrer());
            mainPresenter.setAppsFlyerDeepLinkUrl("");
        }
    }
}
