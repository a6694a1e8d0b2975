/*
 * Application class that starts the app in onCreate and holds process-wide state: the injected
 * DaoMaster and SystemPresenter (eventStorage), the current LanguageBean and a lazily built Dagger
 * AppComponent. Startup runs in a fixed order: crash handler, injection, certificates, language,
 * HTTP client, first-open flag, AppsFlyer, analytics, Crashlytics, Facebook, EventBus and push,
 * all in one try, so the first failure skips the rest. Loading a language also clears several
 * cached tables and, unless the currency was set manually, picks the exchange rate matching the
 * language's currency. AppsFlyer and Facebook attribution callbacks store deferred deep links
 * through eventStorage and send Google Analytics promotion events.
 */
package com.talvara;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.network.HttpClientManager;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.bean.db.CartGoodsBean;
import com.talvara.bean.db.ChannelBean;
import com.talvara.bean.db.DaoMaster;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.db.LookedProductBean;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.system.LanguageBean;
import com.talvara.local.ResultCallback;
import com.talvara.config.AppConfig;
import com.talvara.di.component.ActivityInjector;
import com.talvara.di.component.AppComponent;
import com.talvara.di.component.DaggerActivityComponent;
import com.talvara.di.component.DaggerAppComponent;
import com.talvara.di.component.FragmentComponent;
import com.talvara.di.component.FragmentComponentImpl;
import com.talvara.inject.provider.ActivityModule;
import com.talvara.inject.provider.AppModule;
import com.talvara.inject.provider.FragmentModule;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.event.EventSubscriberIndex;
import com.talvara.googleanalytics.AnalyticsTrackers;
import com.talvara.googleanalytics.GaLoggerAdapter;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.natives.DESSecurity;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.remote.session.UserManager;
import com.talvara.util.CertificateStore;
import com.talvara.util.CrashLogger;
import com.talvara.util.LanguageUtil;
import com.talvara.util.PushInstallation;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Cookie;
import okhttp3.Interceptor;

import org.greenrobot.eventbus.EventBus;

public final class MyApplication extends BaseApplication {
    /**
     * Null until loadLanguage first runs. After that it is set by setLanguage, which falls back to
     * the en entry of AppConfig.languages for unknown codes.
     */
    private LanguageBean language;
    private String sessionId;
    /**
     * Built on first use by component(). Every activity and fragment component below is built on
     * top of it.
     */
    private AppComponent component;
    /**
     * Created once by openLiveChat and reused on every later call.
     */
    private com.livechatinc.inappchat.ChatWindowConfiguration liveChat;

    /**
     * Filled by component().inject(this) in onCreate. Before that it is null, so getDaoMaster and
     * getDatabase return null if called earlier.
     */
    @Inject
    DaoMaster daoMaster;

    /**
     * Shared store for flags, attribution values, cached tables and exchange rates. It is also
     * filled by the inject call in onCreate.
     */
    @Inject
    SystemPresenter eventStorage;

    /**
     * Installed first in onCreate, so crashes in the rest of startup also pass through this
     * handler.
     */
    private final Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            try{
                // The CrashLogger is built only for what its constructor does. Any exception there
                // is caught, so exitApp still runs.
                new CrashLogger(MyApplication.this,ex);
            }catch (Exception e){
                e.printStackTrace();
            }
            exitApp();
        }
    };

    private String pendingDeeplink = "";

    @Override
    public org.greenrobot.greendao.AbstractDaoMaster getDatabase() {
        // BaseApplication's database hook returns the injected DaoMaster.
        return getDaoMaster();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything up to the catch shares one try. An exception in any step is printed and skips
        // every later step in this block, while the second block below still runs.
        try {
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
            // Injection must come before loadLanguage, because setLanguage calls
            // initDatabaseTables, which uses eventStorage. loadCertificates must come before
            // initNetwork, which reads CertificateStore.
            component().inject(this);
            //load the certificates
            loadCertificates();
            Logger.setEnabled(false);
            //defaults to english
            loadLanguage();

            //initialize the network
            initNetwork();
            // isAppOpenedFlag is called only on a launch where the presenter reports the app was
            // not yet opened.
            boolean isOpenedApp = eventStorage.isAppOpened();
            Logger.debug("dev", "isOpenedApp:" + isOpenedApp);
            if (!isOpenedApp) {
                eventStorage.isAppOpenedFlag();
            }
            initAppsFlyer();

            //init the analytics
            AnalyticsTrackers.initialize(this);
            Fabric.with(this, new Crashlytics());
            initFacebook();
            // Installs the default EventBus with the generated subscriber index. Later
            // EventBus.getDefault() calls, such as the one in applyExchangeRate, use this bus.
            EventBus.builder()
                    .addIndex(new EventSubscriberIndex())
                    .installDefaultEventBus();
            // Login state and user id are read once, here at startup.
            PushInstallation.initPushService(this, eventStorage.isLoggedIn(), UserManager.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Logs what is stored under CrashLogger.CRASH_LOG_KEY. Concatenating with the empty
            // string turns a null into the text null instead of throwing.
            Logger.warn("error :", "" + PreferenceUtil.getString(CrashLogger.CRASH_LOG_KEY));
            //load style
            AppConfigManager.getInstance().loadMainStyle(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置facebook
    void initFacebook() {
        //fb sdk 初始化
        FacebookSdk.sdkInitialize(getApplicationContext(), null);
        //Monitor application activate
        AppEventsLogger.activateApp(this);
        //FB 广告对接 获取深度链接
        try {
            //fetch deferred applink
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // Runs when the deferred app link lookup finishes. A null appLinkData means
                    // nothing else happens.
                    Log.d("FB_SDK", "fb deeplink test,appLinkData (application)：" + appLinkData);
                    if (appLinkData != null) {
                        Log.d("FB_SDK", "fb deeplink test," +
                                "=============================appLinkData application开始==============================");
                        Log.d("FB_SDK", "fb deeplink test,appLinkData相关targetUri(deeplink)：" + appLinkData.getTargetUri());
                        Log.d("FB_SDK", "fb deeplink test,appLinkData相关promotionCode：" + appLinkData.getPromotionCode());
                        Log.d("FB_SDK", "fb deeplink test,appLinkData相关argumentBundle：" + appLinkData.getArgumentBundle());
                        Log.d("FB_SDK", "fb deeplink test,appLinkData相关referer data：" + appLinkData.getRefererData());
                        Log.d("FB_SDK", "fb deeplink test," +
                                "=============================appLinkData application结束==============================");
                        // Only a non-null target URI is stored. The AppsFlyer first-launch branch
                        // calls the same setter.
                        Uri deeplinkUri = appLinkData.getTargetUri();
                        if (deeplinkUri != null) {
                            Log.d("FB_SDK", "FB_SDK,获取fb延迟深度链接deeplink:" + deeplinkUri);
                            eventStorage.setAppsFlyerDeepLinkUrl(deeplinkUri.toString());
                            // Both calls send the same four values, first as a one-promotion
                            // screen view and then as a promotion click.
                            sendPromotionList("Facebok_Deferred_AppLink", "impression_facebook_deferred_applink", "Facebok_Deferred_AppLink", "1");
                            sendPromotion("Facebok_Deferred_AppLink", "impression_facebook_deferred_applink", "Facebok_Deferred_AppLink", "1");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //集成LiveChat
    public com.livechatinc.inappchat.ChatWindowConfiguration openLiveChat(String user, String email) {
        // Built only on the first call. Later calls return that configuration even if user or
        // email differ.
        if (liveChat == null)
            liveChat = new com.livechatinc.inappchat.ChatWindowConfiguration("YOUR_LIVECHAT_LICENSE", getString(R.string.app_name_lower), user, email, null);
        return liveChat;
    }

    //fb googleanalytics
    private void sendPromotionList(String product_id, String product_name,
                                   String product_category, String product_price) {
        // Wraps one Promotion in a list and sends it as a screen view named App init Screen.
        // product_category becomes the creative and product_price the position. Errors are printed
        // so analytics never interrupts the caller.
        try {
            List<Promotion> promot_products = new ArrayList<>();
            Promotion promotion = new Promotion();
            promotion.setId(product_id);
            promotion.setName(product_name);
            promotion.setCreative(product_category);
            promotion.setPosition(product_price);
            promot_products.add(promotion);
            GoogleAnalyticsHelper.getInstance().sendPromotionScreenView(MyApplication.this,
                    "App init Screen", promot_products);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPromotion(String product_id, String product_name,
                               String product_category, String product_price) {
        // Sets the same Promotion fields as sendPromotionList but sends them as a single promotion
        // click. Errors are caught and printed.
        try {
            Promotion promotion = new Promotion();
            promotion.setId(product_id);
            promotion.setName(product_name);
            promotion.setCreative(product_category);
            promotion.setPosition(product_price);
            GoogleAnalyticsHelper.getInstance().sendPromotionClick(MyApplication.this, promotion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the HTTP client: GaLoggerAdapter as request handler, DESSecurity as encryptor,
     * and the certificates gathered by loadCertificates. It sets write, read and connect timeouts
     * of 60000 ms (60 s), no network interceptor, and two host-only secure cookies named staging
     * with value true, each paired with an AppConfig flag.
     */
    private void initNetwork() {
        //initialize the network
        new HttpClientManager.OKHttpBuilder()
                .setRequestHandler(new GaLoggerAdapter())
                .setEncryptor(new DESSecurity(true))
                .setCertificates(CertificateStore.getCertificates())
                .setWriteTimeout(60000L, TimeUnit.MILLISECONDS)
                .setReadTimeout(60000L, TimeUnit.MILLISECONDS)
                .setConnectTimeout(60000L, TimeUnit.MILLISECONDS)
                .setNetworkInterceptor((Interceptor) null)
                .addCookie(AppConfig.sandboxEnabled, new Cookie.Builder().hostOnlyDomain("store.example").path("/").name("staging").value("true").secure().build())
                .addCookie(AppConfig.verboseEnabled, new Cookie.Builder().hostOnlyDomain("admin.example").path("/").name("staging").value("true").secure().build())
                .setMediaType(AppConfig.jsonMediaType)
                .build();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    /**
     * Returns the application instance
     *
     * @return application instance
     */
    public static MyApplication getInstance() {
        // Casts BaseApplication's stored instance. Callers such as refreshLanguage still check the
        // result for null.
        return (MyApplication) BaseApplication.getAppInstance();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the user selected language
     *
     * @return language object
     */
    public LanguageBean getLanguage() {
        return language;
    }

    /**
     * Return the language code
     *
     * @return language code
     */
    public String getLanguageCode() {
        // Lazily defaults to English. The field itself is set to the en entry, so later
        // getLanguage calls see it too.
        if (language == null) {
            language = AppConfig.languages.get("en");
        }
        return language.getLanguageCode();
    }

    public boolean isArabic(){
        // Compares the code to ar ignoring case. Unlike getLanguageCode it has no fallback, so
        // language must already be loaded.
        return "ar".equalsIgnoreCase(language.getLanguageCode());
    }

    private void loadCertificates() {
        // Each file under assets/certs is opened and handed to CertificateStore. An exception on
        // any file ends the loop, so later files are skipped and the error is only printed.
        try {
            //load the certificates
            String[] certs = getAssets().list("certs");
            if (certs != null) {
                for (String cert : certs) {
                    CertificateStore.addCertificate(getAssets().open("certs/" + cert));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AppComponent initComponent() {
        // Passes getInstance() rather than this to AppModule, so BaseApplication.getAppInstance()
        // must already return this object when the component is first built. The field is assigned
        // and returned in one step.
        return component = DaggerAppComponent.builder()
                .setAppModule(new AppModule(getInstance())).build();
    }

    public AppComponent component() {
        // The first call builds the component, and every later call returns that same one.
        if (component == null) {
            initComponent();
        }
        return component;
    }

    public void setUserId(String userId) {
        // The user id is passed to saveDeepLinkSource. This class keeps no copy.
        eventStorage.saveDeepLinkSource(userId);
    }

    public static ActivityInjector getActivityComponent(Activity activity) {
        // Builds a new activity component on each call, layered on the single app component.
        return DaggerActivityComponent.builder()
                .setAppComponent(MyApplication.getInstance().component())
                .setActivityModule(new ActivityModule(activity))
                .build();
    }

    public static FragmentComponent getFragmentComponent(Fragment fragment) {
        // Same pattern for fragments. The FragmentModule is supplied through the builder's
        // activityModule method.
        return FragmentComponentImpl.builder()
                .appComponent(MyApplication.getInstance().component())
                .activityModule(new FragmentModule(fragment))
                .build();
    }

    //AppsFlyer接入配置以及相关处理
    private void initAppsFlyer() {
        // 构建类型判断，结果未使用
        "release".equals("release");
        // Uninstall tracking is enabled before tracking starts. The AppsFlyer key comes from the
        // appsflyer_key string resource.
        AppsFlyerLib.getInstance().enableUninstallTracking("YOUR_GCM_SENDER_ID");
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsflyer_key));
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                try {
                    // Every attribute is logged first, then selected keys are saved. A key absent
                    // from the map gives null from get.
                    for (String attrName : conversionData.keySet()) {
                        Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer onInstallConversionDataLoaded," +
                                "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                    Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer,>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    String install_type = "Install Type: " + conversionData.get("af_status");
                    String media_source = "Media Source: " + conversionData.get("media_source");
                    String install_time = "Install Time(GMT): " + conversionData.get("install_time");
                    String click_time = "Click Time(GMT): " + conversionData.get("click_time");
                    Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer,install_type:" + install_type + "," +
                            "media_source:" + media_source + "," +
                            "install_time:" + install_time + "," +
                            "click_time:" + click_time);
                    Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer,<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                    // campaign, af_sub1 and adgroup are stored as separate values. campaign and
                    // af_sub1 appear again in af_params below.
                    eventStorage.putValue("campaign", (Object) conversionData.get("campaign"));
                    eventStorage.putValue("af_sub1", (Object) conversionData.get("af_sub1"));
                    eventStorage.putValue("adgroup", (Object) conversionData.get("adgroup"));
                    String finalValue;
                    String media_sourcefinal = conversionData.get("media_source");
                    String campaignfinal = conversionData.get("campaign");
                    String af_sub1final = conversionData.get("af_sub1");
                    String af_status = conversionData.get("af_status");
                    String af_message = conversionData.get("af_message");
                    String clickid = conversionData.get("clickid");
                    String af_siteid = conversionData.get("af_siteid");
                    String af_sub2 = conversionData.get("af_sub2");
                    String af_sub3 = conversionData.get("af_sub3");
                    String af_sub4 = conversionData.get("af_sub4");
                    String af_sub5 = conversionData.get("af_sub5");
                    String click_time_value = conversionData.get("click_time");
                    String install_time_value = conversionData.get("install_time");
                    String agency = conversionData.get("agency");
                    String is_fb = conversionData.get("is_fb");
                    String adgroup_name = conversionData.get("adgroup_name");
                    String adgroup_id = conversionData.get("adgroup_id");
                    String campaign_id = conversionData.get("campaign_id");
                    String adset_name = conversionData.get("adset_name");
                    String adset_id = conversionData.get("adset_id");
                    String ad_id = conversionData.get("ad_id");
                    // Joins 21 key=value pairs with ## and no trailing separator, and a missing
                    // key prints as null. Example: a map with only media_source=fb gives
                    // media_source=fb##campaign=null##...##ad_id=null.
                    finalValue = "media_source=" + media_sourcefinal + "##"
                            + "campaign=" + campaignfinal + "##"
                            + "af_sub1=" + af_sub1final + "##"
                            + "af_status=" + af_status + "##"
                            + "af_message=" + af_message + "##"
                            + "clickid=" + clickid + "##"
                            + "af_siteid=" + af_siteid + "##"
                            + "af_sub2=" + af_sub2 + "##"
                            + "af_sub3=" + af_sub3 + "##"
                            + "af_sub4=" + af_sub4 + "##"
                            + "af_sub5=" + af_sub5 + "##"
                            + "click_time=" + click_time_value + "##"
                            + "install_time=" + install_time_value + "##"
                            + "agency=" + agency + "##"
                            + "is_fb=" + is_fb + "##"
                            + "adgroup_name=" + adgroup_name + "##"
                            + "adgroup_id=" + adgroup_id + "##"
                            + "campaign_id=" + campaign_id + "##"
                            + "adset_name=" + adset_name + "##"
                            + "adset_id=" + adset_id + "##"
                            + "ad_id=" + ad_id;
                    eventStorage.putValue("af_params", (Object) finalValue);
                    // parseBoolean is true only for the text true in any letter case. A missing or
                    // other value counts as not a first launch.
                    boolean is_first_launch = Boolean.parseBoolean(conversionData.get("is_first_launch"));
                    Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer,DemoShop 是否是首次安装并打开:" + is_first_launch);
                    String af_dp = conversionData.get("af_dp");
                    Log.d("AppsFlyer_4.8.18", "ZF_AppsFlyer,saved deeplink if need,deeplink:" + af_dp);
                    //Enter the program that was installed and opened for the first time
                    if (is_first_launch) {
                        // On first launch af_dp is stored even when null, both as the deep link
                        // and as af_deeplink, and the GA promotion pair is sent.
                        eventStorage.setAppsFlyerDeepLinkUrl(af_dp);
                        //AF 统计
                        eventStorage.putValue("af_deeplink", (Object) af_dp);
                        //ga统计
                        sendPromotionList("Appsflyer_Deferred_AppLink", "impression_appsflyer_deferred_applink", "Appsflyer_Deferred_AppLink", "1");
                        sendPromotion("Appsflyer_Deferred_AppLink", "impression_appsflyer_deferred_applink", "Appsflyer_Deferred_AppLink", "1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // 如果有跳转到应用, 则会返回到该方法
                try {
                    // Only logs the attributes of an app open from a link. Nothing is stored.
                    Logger.debug("YS_AppsFlyer", "YS_AppsFlyer,DEEP LINK WORKING");
                    for (String attrName : conversionData.keySet()) {
                        Log.d("YS_AppsFlyer", "YS_AppsFlyer onAppOpenAttribution," +
                                "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both failure callbacks ignore the error message.
            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        });
    }

    private void initDatabaseTables() {
        // Runs on every language load, including refreshLanguage, so these four tables are emptied
        // each time.
        eventStorage.deleteAll(ChannelBean.class);
        eventStorage.deleteAll(CartGoodsBean.class);
        eventStorage.deleteAll(LookedProductBean.class);
        eventStorage.deleteAll(RecentViewsBean.class);
        //after language, set the currency
        if (!eventStorage.isManuallyModified()) {
            // The currency is re-picked only when the user has not set it manually. The loaded
            // list goes to applyExchangeRate.
            eventStorage.loadExchangesFromDb(new ResultCallback() {
                @Override
                public void onSuccess(Object exchangeBeans) {
                    // The result is cast to a raw List. An element that is not an ExchangeBean
                    // fails with ClassCastException in applyExchangeRate's loop.
                    onExchangesLoaded((List) exchangeBeans);
                }

                @Override
                public void onFailure(String message) {
                    Logger.log(message);
                }

                // Helper local to this callback, not a ResultCallback method.
                public void onExchangesLoaded(List<ExchangeBean> exchanges) {
                    applyExchangeRate(exchanges);
                }
            });
        }
    }

    public void applyExchangeRate(List<ExchangeBean> exchanges) {
        // Checks the manual flag again because this public method can be called directly. A null
        // or empty list, or no loaded language, changes nothing.
        if (!eventStorage.isManuallyModified() && exchanges != null && exchanges.size() > 0
                && language != null) {
            String currency = language.getCurrency();
            for (ExchangeBean exchangeBean : exchanges) {
                // Takes the first exchange whose code equals the language currency ignoring case,
                // saves it, posts EventExchangeCurrent and stops. Example: with currency USD and
                // codes EUR, usd, USD, the usd entry is saved. With no match, nothing is saved or
                // posted.
                if (currency.equalsIgnoreCase(exchangeBean.getCode())) {
                    eventStorage.saveExchange(exchangeBean);
                    EventBus.getDefault().post(new EventExchangeCurrent());
                    break;
                }
            }
        }
    }

    /**
     * Reloads the language of the application instance, if there is one.
     */
    public static void refreshLanguage() {
        MyApplication instance = getInstance();
        // getInstance may return null before the application is registered. In that case nothing
        // is reloaded.
        if (instance != null) {
            instance.loadLanguage();
        }
    }

    /**
     * Language for the application, defaults to the locale.
     *
     * @return language bean
     */
    public LanguageBean loadLanguage() {
        // A choice saved under SWTICH_CHANGE_LANGUAGE wins. When it is empty, the language from
        // LanguageUtil is used.
        String language = PreferenceUtil.getString("SWTICH_CHANGE_LANGUAGE");
        setLanguage(TextUtil.isEmpty(language) ? LanguageUtil.getLanguage() : language);
        return this.language;
    }

    private void setLanguage(String language) {
        LanguageBean localLanguage = AppConfig.languages.get(language);
        // Unknown codes fall back to English: a stored xx finds no entry, so the en bean is used.
        // The parameter shadows the field, which is why the field is written as this.language.
        this.language = localLanguage == null ? AppConfig.languages.get("en") : localLanguage;
        //initialize the database tables
        initDatabaseTables();
    }
}
