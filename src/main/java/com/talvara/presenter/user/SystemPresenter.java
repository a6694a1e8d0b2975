/*
 * Presenter behind the startup and settings screens: it fetches exchange rates, countries, cities,
 * the splash banner and the store's listed version over the network, and mirrors exchange rates,
 * countries, provinces and push records in the local database. It also keeps small flags in the
 * preference store. Network and database work is built as RxJava chains passed through RxHelper
 * transformers and usually registered with addSubscription. Results go either to the generic view
 * inherited from ApiPresenterBase or to one of four optional screen-specific views set through
 * setters. Those views are cleared in detachView, so the callbacks check them for null before use.
 */
package com.talvara.presenter.user;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.fenvatec.library.BaseApplication;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.DigitConverter;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.PreferenceUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.CountryNewBean;
import com.talvara.bean.db.CountryNewBeanDao;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.db.ProvinceBean;
import com.talvara.bean.db.ProvinceBeanDao;
import com.talvara.bean.db.ProvinceNewBean;
import com.talvara.bean.db.ProvinceNewBeanDao;
import com.talvara.bean.db.PushBean;
import com.talvara.bean.db.PushBeanDao;
import com.talvara.bean.product.BannerBean;
import com.talvara.bean.request.base.BaseRequest;
import com.talvara.bean.request.system.CitiesDataRequest;
import com.talvara.bean.request.system.DeviceInfoRequest;
import com.talvara.bean.request.system.FeedbackRequest;
import com.talvara.bean.response.system.CitiesResponse;
import com.talvara.bean.response.system.CountriesResponse;
import com.talvara.bean.response.system.SplashResponse;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.HttpResponse;
import com.talvara.json.ResponseCallback;
import com.talvara.api.service.SystemApi;
import com.talvara.config.WebUrls;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.local.ResultCallback;
import com.talvara.natives.DESSecurity;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.util.RxHelper;
import com.talvara.view.startup.BooleanView;
import com.talvara.view.startup.PushSelector;
import com.talvara.view.startup.SplashView;
import com.talvara.view.startup.StartupView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.MediaType;

/**
 * Extends ApiPresenterBase, which supplies userStore, apiFactory, localCartStore, the generic
 * view, addSubscription and getRateName.
 */
public final class SystemPresenter extends ApiPresenterBase {

    /**
     * Optional receiver for fetchCountries; when set, it takes the results instead of the generic
     * view.
     */
    private StartupView countryView;
    /**
     * Receives the push list read by loadPushes, or null when the read fails.
     */
    private PushSelector pushView;
    /**
     * Receives the outcome of fetchSplash, either the response or an error text.
     */
    private SplashView splashView;
    /**
     * Enabled by checkAppVersion only when the store lists a version newer than the one hard-coded
     * there.
     */
    private BooleanView versionView;

    /**
     * Dependency-injected constructor; all three collaborators are handed straight to the base
     * class.
     */
    @Inject
    public SystemPresenter(AppPreferences userStore, ApiServiceFactory apiFactory, DbManager localCartStore) {
        super(userStore, apiFactory, localCartStore);
    }

    /**
     * Manual construction path that wires the same collaborators from their singletons and a fresh
     * ApiServiceFactory.
     */
    public SystemPresenter() {
        this(PreferencesImpl.getInstance(), new ApiServiceFactory(), DbManager.getInstance());
    }

    public void setPushView(PushSelector view) {
        this.pushView = view;
    }

    public void setCountryView(@NonNull StartupView countryView) {
        this.countryView = countryView;
    }

    public void setVersionView(@NonNull BooleanView versionView) {
        this.versionView = versionView;
    }

    public void setSplashView(SplashView splashView) {
        this.splashView = splashView;
    }

    /**
     * 上传反馈信息
     * @param feedbackRequest 反馈信息
     */
    public void uploadFeedback(FeedbackRequest feedbackRequest, Map<String, Object> paramMaps) {
        // Content type applied to the file parts that postMultipart sends from paramMaps.
        MediaType fileType = MediaType.parse("image/*");

        try {
            // The whole request is serialised with toString, encoded by DESSecurity and added to
            // the caller's map under m_param. The caller's map is therefore changed in place
            // before the upload.
            String param = new DESSecurity(false).encode(feedbackRequest.toString());
            paramMaps.put("m_param", param);
            postMultipart(
                SystemApi.feedbackUrl, fileType,
                paramMaps,
                new ResponseCallback<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        // Both outcomes first call hideState(11) so the view can leave its waiting
                        // state. On success the response message is passed to onFailure before the
                        // response itself goes to onSuccess3.
                        if (view != null) {
                            view.hideState(11);
                            if (result != null) {
                                view.onFailure(result.message);
                            }
                            view.onSuccess3(result);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (view != null) {
                            view.hideState(11);
                            view.onFailure(msg);
                        }
                    }
                });
        } catch (Exception e1) {
            // An exception from encoding or building the request is only printed, and the view
            // receives no callback in that case.
            e1.printStackTrace();
        }

    }

    /**
     * Loads the rate list from the server, persists it, applies it app-wide through MyApplication,
     * and then hands it to the generic view. Failures pass the server code and message through
     * unchanged.
     */
    public void fetchExchangeRates() {
        addSubscription(
                apiFactory.shopService().getExchangeList(new BaseRequest())
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.dataTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<List<ExchangeBean>>() {
                            @Override
                            public void onSuccess(List<ExchangeBean> exchangeList) {
                                // Persisting starts first, but it runs asynchronously, so
                                // applyExchangeRate and the view may see the list before the
                                // database write finishes.
                                saveExchanges(exchangeList);
                                MyApplication.getInstance().applyExchangeRate(exchangeList);
                                if (view != null) {
                                    view.onSuccess3(exchangeList);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                if (view != null) {
                                    view.onError2(code, message);
                                }
                            }
                        })));
    }

    /**
     * Replaces the stored exchange table in the background. The chain is subscribed directly
     * rather than through addSubscription, so detaching the view does not reach it.
     */
    public void saveExchanges(@NonNull final List<ExchangeBean> exchanges) {
        try {
            RxHelper.callableToObservable(new Callable<List<ExchangeBean>>() {
                @Override
                public List<ExchangeBean> call() throws Exception {
                    return persistExchanges();
                }

                public List<ExchangeBean> persistExchanges() throws Exception {
                    List<ExchangeBean> exchangeBeans = exchanges;
                    // The table is cleared before the new rows are saved, so the stored set always
                    // matches the latest list rather than growing with duplicates.
                    localCartStore.deleteAllSync(ExchangeBean.class);
                    localCartStore.saveAll(exchangeBeans);
                    String localExchangeName = getRateName();
                    // Only the first entry whose symbol equals getRateName() is also written
                    // through saveExchange; break stops at that match. If no symbol matches, the
                    // saved selection is left as it was.
                    for (ExchangeBean exchange : exchangeBeans) {
                        if (localExchangeName.equals(exchange.getSymbol())) {
                            saveExchange(exchange);
                            break;
                        }
                    }
                    return exchangeBeans;
                }
            })
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads all ExchangeBean rows asynchronously and delivers them to the given callback.
     */
    public void loadExchangesFromDb(final ResultCallback<List<ExchangeBean>> callback) {
        Logger.debug("开始从数据库获取汇率");
        try {
            addSubscription(
                    localCartStore.loadAll(ExchangeBean.class)
                            .compose(RxHelper.ioMainTransformer())
                            .compose(RxHelper.responseTransformer())
                            .subscribe(RxHelper.toSubscriber(callback)));
        } catch (Exception e) {
            // This catch covers only exceptions thrown while building the chain. Errors inside the
            // chain reach the callback through RxHelper.toSubscriber instead.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(ResourceUtil.getString(R.string.tips_read_exchanges_failure));
            }
        }
    }

    /**
     * Wraps loadExchangesFromDb for the generic view. Any failure is reported as code -1 with the
     * fixed read-failure text, and the original message is dropped.
     */
    public void fetchExchangesFromDb() {
        Logger.debug("开始从数据库获取汇率");
        ResultCallback<List<ExchangeBean>> callback = new ResultCallback<List<ExchangeBean>>() {
            @Override
            public void onSuccess(List<ExchangeBean> exchangeBeans) {
                if (view != null) {
                    view.onSuccess3(exchangeBeans);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.onError2(-1, ResourceUtil.getString(R.string.tips_read_exchanges_failure));
                }
            }
        };
        loadExchangesFromDb(callback);
    }

    /**
     * Synchronous count; a database error also yields 0, so callers cannot tell it apart from an
     * empty table.
     */
    public long countExchanges() {
        try {
            return localCartStore.count(ExchangeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 0 when no cache time was ever stored. Nothing in this class writes this key.
     */
    public long getCountriesCacheTime() {
        return userStore.getValue("countriesCacheTime", 0L);
    }

    /**
     * 更新的最长间隔时间，单位：毫秒
     * <p>一天 = 24 * 60 * 60 * 1000</p>
     */
    private static final long MAX_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Valid only if a time was stored and at most MAX_UPDATE_INTERVAL (86,400,000 ms) has passed.
     * For example, a cache time 90,000,000 ms ago gives false, and one 1,000 ms ago gives true.
     */
    public boolean isCountriesCacheValid() {
        long cacheTime = getCountriesCacheTime();
        return cacheTime != 0 && System.currentTimeMillis() - cacheTime <= MAX_UPDATE_INTERVAL;
    }

    /**
     * Fetches the country list from the server. A null or empty result is treated as a failure and
     * routed through this callback's own onFailure with code -1.
     */
    public void fetchCountries() {
        addSubscription(
                apiFactory.shopService().getCountries(new BaseRequest())
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.<CountriesResponse>dataTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<CountriesResponse>() {
                            @Override
                            public void onSuccess(CountriesResponse countriesResponse) {
                                if (countriesResponse.getResult() != null && countriesResponse.getResult().size() > 0) {
                                    // countryView takes priority; the generic view is used only
                                    // when no countryView is set.
                                    if (countryView != null) {
                                        countryView.showCountries(countriesResponse.getResult());
                                    } else if (view != null) {
                                        view.onSuccess3(countriesResponse.getResult());
                                    }
                                } else {
                                    // Calls the anonymous callback's own onFailure, so an empty
                                    // list follows the same countryView or view routing as a
                                    // network error.
                                    onFailure(-1, ResourceUtil.getString(R.string.request_failed));
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (countryView != null) {
                                    countryView.showMessage(msg);
                                } else if (view != null) {
                                    view.onError2(code, msg);
                                }
                            }
                        })));
    }

    /**
     * 获取市区信息
     * @param cityRequest 请求参数
     */
    public void fetchCities(CitiesDataRequest cityRequest) {
        // Passes the request straight to the service and forwards getResult() to the generic view.
        // Unlike fetchCountries, an empty result is not treated as an error here.
        addSubscription(
                apiFactory.shopService().getCities(cityRequest)
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.<CitiesResponse>dataTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<CitiesResponse>() {
                            @Override
                            public void onSuccess(CitiesResponse citiesResponse) {
                                if (view != null) {
                                    view.onSuccess3(citiesResponse.getResult());
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (view != null) {
                                    view.onError2(code, msg);
                                }
                            }
                        })));
    }

    /**
     * Saves the countries first and then each country's provinces, stamping every province with
     * its country's id so loadNewProvinces can query by it.
     */
    public void saveCountries(@NonNull final List<CountryNewBean> countries) {
        try {
            addSubscription(RxHelper.callableToObservable(new Callable<List<CountryNewBean>>() {
                @Override
                public List<CountryNewBean> call() throws Exception {
                    return persistCountries();
                }

                public List<CountryNewBean> persistCountries() {
                    try {
                        // Countries are saved before any province. An exception at any point stops
                        // the remaining saves but is caught inside the callable.
                        localCartStore.saveAll(countries);
                        for (CountryNewBean country : countries) {
                            List<ProvinceNewBean> provinces = country.getProvince();
                            if (provinces != null && provinces.size() > 0) {
                                for (ProvinceNewBean province : provinces) {
                                    // The country id is kept as a string on the country and
                                    // converted with NumberUtil.parse for the province's numeric
                                    // field.
                                    province.setCountryId(NumberUtil.parse(country.getCountryId()));
                                }

                                localCartStore.saveAll(country.getProvince());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The input list is returned even when saving threw, so the subscriber's
                    // onSuccess log runs in both cases.
                    return countries;
                }
            })
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toSubscriber(new ResultCallback<List<CountryNewBean>>() {

                        @Override
                        public void onSuccess(List<CountryNewBean> model) {
                            Logger.debug("save country and province onSuccess");
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.debug("onFailure>>>message:" + message);
                        }
                    })));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Synchronous read on the calling thread. Returns null when localCartStore is null or the read
     * throws, not an empty list.
     */
    public List<CountryNewBean> loadCountries() {
        try {
            if (localCartStore != null) {
                return localCartStore.loadAllSync(CountryNewBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty or null id returns null without a query. A query error also returns null, the same
     * as no matching country.
     */
    public CountryNewBean findCountry(String countryId) {
        if (TextUtils.isEmpty(countryId)) {
            return null;
        }
        CountryNewBean result = null;
        try {
            CountryNewBean country = localCartStore.queryUniqueSync(CountryNewBean.class, CountryNewBeanDao.Properties.CountryId.eq(countryId));
            result = country;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Synchronous query of the ProvinceNewBean rows written by saveCountries. A null result makes
     * the toString log throw, which the catch turns into a null return.
     */
    public List<ProvinceNewBean> loadNewProvinces(String countryId) {
        try {
            List<ProvinceNewBean> provinceBeans = localCartStore.queryListSync(ProvinceNewBean.class, ProvinceNewBeanDao.Properties.CountryId.eq(countryId));
            Logger.debug("get country = " + provinceBeans.toString());
            return provinceBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asynchronous query of the ProvinceBean table. This is a different table from the
     * ProvinceNewBean rows that saveCountries writes.
     */
    public void loadProvinces(@NonNull String countryId) {
        try {
            addSubscription(
                    localCartStore.queryList(ProvinceBean.class, ProvinceBeanDao.Properties.CountryId.eq(countryId))
                            .compose(RxHelper.ioMainTransformer())
                            .compose(RxHelper.responseTransformer())
                            .subscribe(RxHelper.toSubscriber(new ResultCallback<List<ProvinceBean>>() {
                                @Override
                                public void onSuccess(List<ProvinceBean> provinceBeans) {
                                    Logger.debug("通过国家ID获得省份信息成功！" + provinceBeans);
                                    if (view != null) {
                                        view.onSuccess3(provinceBeans);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Logger.debug("通过国家ID获得省份信息失败！");
                                    if (view != null) {
                                        // Query errors reach the generic view with code 0 and the
                                        // message from the chain.
                                        view.onError2(0, msg);
                                    }
                                }
                            })));
        } catch (Exception e) {
            // When the chain cannot even be built, the view gets a null through onSuccess3 rather
            // than an error call.
            e.printStackTrace();
            if (view != null) {
                view.onSuccess3((Object) null);
            }
        }
    }

    /**
     * Deletes only CountryNewBean rows; the ProvinceNewBean rows saved alongside them remain.
     */
    public void deleteCountries() {
        try {
            addSubscription(localCartStore.deleteAll(CountryNewBean.class)
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toSubscriber(new ResultCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Logger.debug("onSuccess");
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.debug("onFailure>>>message:" + message);
                        }
                    })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen exchange rate in the preference store; saveExchanges and fetchSplash both
     * go through here.
     */
    @Override
    public void saveExchange(ExchangeBean exchange) {
        userStore.saveExchange(exchange);
    }

    /**
     * Inserts one push record asynchronously; the outcome is only logged.
     */
    public void savePush(@NonNull PushBean push) {

        try {
            // Not one of the view's subscriptions: a detach right after (PushInstallation) must
            // not cancel the save.
                    localCartStore.insert(push)
                            .compose(RxHelper.ioMainTransformer())
                            .compose(RxHelper.responseTransformer())
                            .subscribe(RxHelper.toSubscriber(new ResultCallback<PushBean>() {
                                @Override
                                public void onSuccess(PushBean pushBean) {
                                    Logger.debug("onSuccess");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Logger.debug("onFailure>>>message:" + msg);
                                }
                            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the push records for one user id and passes them to pushView. Any read failure is
     * signalled by passing null.
     */
    public void loadPushes(@NonNull String userId) {
        try {
            addSubscription(
                    localCartStore.queryList(PushBean.class, PushBeanDao.Properties.UserId.eq(userId))
                            .compose(RxHelper.ioMainTransformer())
                            .compose(RxHelper.responseTransformer())
                            .subscribe(RxHelper.toSubscriber(new ResultCallback<List<PushBean>>() {
                                @Override
                                public void onSuccess(List<PushBean> pushes) {
                                    if (pushView != null) {
                                        pushView.selectPush(pushes);
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    if (pushView != null) {
                                        pushView.selectPush(null);
                                    }
                                }
                            }))
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the callbacks above, this path calls pushView without checking it for null.
            pushView.selectPush(null);
        }
    }

    /**
     * Registers the device with the server; the response and any failure are only logged.
     */
    public void uploadDeviceInfo(DeviceInfoRequest deviceInfoRequest) {
        addSubscription(
                apiFactory.shopService().registerDevice(deviceInfoRequest)
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.responseTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<HttpResponse>() {
                            @Override
                            public void onSuccess(HttpResponse deviceInfoResponse) {
                                Logger.debug("jordan", "onUploadDeviceInfoSuccess,deviceInfoResponse:" + deviceInfoResponse.message);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Logger.debug("jordan", "onUploadDeviceInfoFailed,message:" + msg);
                            }
                        }))
        );
    }

    /**
     * 上传数据至Google Remarketing
     *
     * @param paramMap 请求参数
     */
    public void reportGoogleRemarketing(String paramMap) {
        // paramMap is appended after the question mark exactly as given, so it must already be a
        // complete query string.
        String url = "https://www.googleadservices.com/pagead/conversion/CONVERSION_ID/?" + paramMap;
        addSubscription(
                apiFactory.adService().fetchUrl(url)
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.responseTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String reportResponse) {
                                Logger.debug("TAG_GOOGLE_REMARKETING", "上传数据至Google Remarketing成功(结束),response:" + reportResponse);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Logger.debug("TAG_GOOGLE_REMARKETING", "上传数据至Google Remarketing失败(结束)message:" + msg);
                            }
                        }))
        );
    }

    /**
     * Fetches the splash configuration. It may update the saved exchange rate and the rapid-PayPal
     * flag, starts caching a changed banner image, and then reports to splashView. A null response
     * ends the callback silently.
     */
    public void fetchSplash() {
        addSubscription(
                apiFactory.shopService().getStartSplash(new BaseRequest())
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.<SplashResponse>dataTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<SplashResponse>() {
                            @Override
                            public void onSuccess(SplashResponse splash) {
                                if (splash == null) {
                                    return;
                                }
                                // The server currency is applied only while CurrencyManager
                                // reports no changed selection.
                                if (splash.currency != null && !CurrencyManager.getInstance().isSelectChanged()) {
                                    saveExchange(splash.currency);
                                }
                                // This flag goes to PreferenceUtil rather than userStore, so it is
                                // read back from a different store than the other keys here.
                                PreferenceUtil.put("isShowRapidPaypal", splash.isShowRapidPaypal);
                                final BannerBean banner = splash.getResult();
                                if (banner != null) {
                                    final String imageUrl = banner.getImage_url();
                                    // The stored URL defaults to an empty string, so on the first
                                    // run any non-empty banner URL counts as new and is
                                    // downloaded.
                                    String oldUrl = getSplashBannerUrl();
                                    Logger.debug("getSplashBannerSuccess>>>>>oldUrl==newUrl:" + oldUrl.equals(imageUrl));
                                    if (!oldUrl.equals(imageUrl)) {
                                        // Clearing splash here means showSplash below receives
                                        // null whenever the banner URL differs from the cached
                                        // one.
                                        splash = null;
                                        // The download runs as a separate, directly subscribed
                                        // chain, so showSplash is called without waiting for it.
                                        RxHelper.callableToObservable(new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                return cacheSplashBanner();
                                            }

                                            public Void cacheSplashBanner() {
                                                String path = null;
                                                try {
                                                    // Glide's downloadOnly(720, 1280).get() waits until
                                                    // the file is on disk and returns its local file.
                                                    // Interruption or download errors are printed, and
                                                    // null is returned.
                                                    path = Glide.with(BaseApplication.getContext()).load(banner.getImage_url()).downloadOnly(720, 1280).get().getAbsolutePath();

                                                    if (!TextUtil.isEmpty(path)) {
                                                        // The URL and path are written together only after a
                                                        // non-empty path, so a failed download leaves the
                                                        // old pair in place and the next fetch tries again.
                                                        saveSplashBanner(imageUrl, path);
                                                    }
                                                    Logger.debug("getSplashBannerSuccess>>>>>path=" + path);
                                                } catch (InterruptedException e1) {
                                                    e1.printStackTrace();
                                                } catch (ExecutionException e1) {
                                                    e1.printStackTrace();
                                                }
                                                return null;
                                            }
                                        })
                                                .compose(RxHelper.ioMainTransformer())
                                                .subscribe();
                                    }
                                    if (splashView != null) {
                                        splashView.showSplash(splash);
                                    }
                                } else {
                                    if (splashView != null) {
                                        // Reached when the response carries no banner; the view
                                        // gets a fixed error text.
                                        splashView.showSplashError("banner == null");
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (splashView != null) {
                                    splashView.showSplashError(msg);
                                }
                            }
                        }))
        );
    }

    /**
     * Stores the banner URL and its local file path as a pair; fetchSplash compares against the
     * URL, and the path locates the cached image.
     */
    public void saveSplashBanner(String imageUrl, String path) {
        userStore.putValue("splashBannerUrl", imageUrl);
        userStore.putValue("splashBannerCachePath", path);
    }

    public String getSplashBannerUrl() {
        return userStore.getValue("splashBannerUrl", "");
    }

    public String getSplashBannerCachePath() {
        return userStore.getValue("splashBannerCachePath", "");
    }

    /**
     * Stores the given count as is; this class never increments it.
     */
    public void setAppRunningCount(int appRunningCount) {
        userStore.putValue("appRunningCount", appRunningCount);
    }

    public int getAppRunningCount() {
        return userStore.getValue("appRunningCount", 0);
    }

    /**
     * Stores the fixed number written here under appVersionName, not a value read from the
     * installed package.
     */
    public void saveAppVersionName() {
        int versionNumber = 468;
        userStore.putValue("appVersionName", versionNumber);
    }

    public int getAppVersionName() {
        return userStore.getValue("appVersionName", 0);
    }

    /**
     * Records the current wall-clock time in milliseconds.
     */
    public void saveAppUpdateTime() {
        userStore.putValue("appCurrentUpdateDateTime", System.currentTimeMillis());
    }

    public String getAppsFlyerDeepLinkUrl() {
        return userStore.getValue("appflyerDeepLinkUrl", "");
    }

    public void setAppsFlyerDeepLinkUrl(String url) {
        userStore.putValue("appflyerDeepLinkUrl", url);
    }

    /**
     * Decides whether to show the notification guide and, when it returns true, records that it
     * was shown.
     */
    public boolean shouldShowNotificationGuide(boolean isClickToastNotShow) {


        // The click-yep value defaults to 2, so the guide is considered only while no other choice
        // has been stored. Storing 1 through setNotificationGuideClickYep stops it.
        if (userStore.getValue("special_prefs_notification_guide_click_yep", 2) == 2) {
            long lastTime = DigitConverter.getLastUpdateTime();
            int isShow = userStore.getValue("special_prefs_notification_guide_show", 0);
            // Any one condition suffices: the caller forces it, at least 259200000 ms have passed
            // since DigitConverter.getLastUpdateTime(), or the shown flag is not yet 1. For
            // example, with the flag already 1, no force, and 1,000 ms elapsed, the method returns
            // false.
            if (isClickToastNotShow || (System.currentTimeMillis() - lastTime >= 259200000L) || isShow != 1) {
                // Setting the flag to 1 means that later calls return true only when forced or
                // when enough time has passed.
                userStore.putValue("special_prefs_notification_guide_show", 1);
                return true;
            }
        }
        return false;
    }

    public void setNotificationGuideClickYep(int isClickYep) {
        userStore.putValue("special_prefs_notification_guide_click_yep", isClickYep);
    }

    /**
     * Only a stored 1 counts as yes; the default 2 and every other value give false.
     */
    public boolean isNotificationGuideClickYep() {
        int isClickNotShow = userStore.getValue("special_prefs_notification_guide_click_yep", 2);
        return isClickNotShow == 1;
    }

    /**
     * The save time is stored alongside the params so callers can judge their age from
     * getPushOrderParamsSaveTime.
     */
    public void savePushOrderParams(String params) {
        userStore.putValue("pushOrderParams", params);
        userStore.putValue("pushOrderParamsSaveSevenDay", System.currentTimeMillis());
    }

    public String getPushOrderParams() {
        return userStore.getValue("pushOrderParams", "");
    }

    public long getPushOrderParamsSaveTime() {
        // When nothing was saved, the default is the current time, so the computed age is about
        // zero rather than very large.
        return userStore.getValue("pushOrderParamsSaveSevenDay", System.currentTimeMillis());
    }


    /**
     * Deletes every row of the given entity type asynchronously with no callback. Only the message
     * of an exception thrown while building the chain is logged.
     */
    public <T> void deleteAll(Class<T> tClass) {

        try {
            addSubscription(localCartStore.deleteAll(tClass)
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe());
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

    }

    /**
     * Returns whatever userStore.putValue reports for the write.
     */
    public boolean saveDeepLinkSource(String source) {
        return userStore.putValue("deepLinkSource", source);
    }

    public String getDeepLinkSource() {
        return userStore.getValue("deepLinkSource", "");
    }

    /**
     * Store listing page whose HTML checkAppVersion searches for a softwareVersion entry.
     */
    private static final String GOOGLE_PAY_URL = WebUrls.webBaseUrl + "store/apps/details?id=com.talvara";

    /**
     * Compares dot-separated versions part by part after stripping leading zeros. A shorter part
     * is smaller, and equal lengths compare as strings. For example, comparing "4.10.0" with
     * "4.6.2" finds "10" longer than "6" and returns 1. Comparing "4.6" with "4.6.0" returns 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part becomes an empty string, and "0" also strips to empty, so trailing
            // zero parts do not change the result.
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            // Comparing by length first makes "10" greater than "9" without parsing. Among
            // equal-length parts, compareTo on digits gives numeric order.
            int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Downloads the store page as raw text and, if the listed version is newer than the fixed
     * threshold, enables versionView. Failures are only logged.
     */
    public void checkAppVersion() {
        addSubscription(
                apiFactory.shopService().getRaw(GOOGLE_PAY_URL)
                        .compose(RxHelper.ioMainTransformer())
                        .compose(RxHelper.responseTransformer())
                        .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String content) {
                                Logger.debug("LockCheckVersion>>>>>content=" + content);
                                // Matches the softwareVersion key, skips any non-word characters
                                // such as quotes, colons or spaces, and captures the following run
                                // of digits and dots.
                                Pattern p = Pattern.compile("\"softwareVersion\"\\W*([\\d\\.]+)"); // regex
                                Matcher m = p.matcher(content); // get a matcher object
                                // Only the first match is used; if there is none, nothing is sent
                                // to any view.
                                if (m.find()) {


                                    String ver = m.group(1);
                                    Logger.verbose("LockCheckVersion>>>>>ver.:" + ver);
                                    String maxVersion = "4.6.2";
                                    // Only a strictly greater version enables the view. An equal
                                    // or lower version leaves versionView untouched, never setting
                                    // it to false.
                                    if (compareVersion(ver, maxVersion) > 0) {
                                        if (versionView != null) {
                                            versionView.setEnabledState(true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Logger.debug("LockCheckVersion>>>>>get app version failure");

                            }
                        }))
        );
    }

    /**
     * After the base class detaches, the four screen-specific views are dropped too, so callbacks
     * that arrive later find them null and skip them.
     */
    @Override
    public void detachView() {
        super.detachView();
        countryView = null;
        pushView = null;
        splashView = null;
        versionView = null;
    }
}
