/*
 * Fetches channels, channel products, banners, search results and store products from the user
 * service, and keeps looked-at products, recent views and search history in the local store. Every
 * network method builds the same chain: the request observable, ioMainTransformer,
 * dataTransformer, then a subscriber made from a ResponseCallback, registered through
 * addSubscription. Success and failure are passed to the inherited view through onSuccess3 and
 * onError2, each behind a null check because the view can be detached before a response arrives.
 * Local writes that need several steps run inside a Callable turned into an observable, so the
 * blocking queries run in the same ioMainTransformer chain. Some methods also time the request and
 * send the interval to Google Analytics.
 */
package com.talvara.presenter.user;

import android.support.annotation.NonNull;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.StringUtil;
import com.talvara.bean.db.ChannelBean;
import com.talvara.bean.db.LookedProductBean;
import com.talvara.bean.db.LookedProductBeanDao;
import com.talvara.bean.db.RecentViewsBean;
import com.talvara.bean.db.RecentViewsBeanDao;
import com.talvara.bean.db.SearchHistoryBean;
import com.talvara.bean.db.SearchHistoryBeanDao;
import com.talvara.bean.product.ProductBannerResponse;
import com.talvara.bean.request.product.ChannelsRequest;
import com.talvara.bean.request.product.CountKeywordRequest;
import com.talvara.bean.request.product.ProductBannerRequest;
import com.talvara.bean.request.product.ProductsRequest;
import com.talvara.bean.request.product.SearchRequest;
import com.talvara.bean.request.product.StoreProductsRequest;
import com.talvara.bean.response.product.ChannelResponse;
import com.talvara.bean.response.product.ProductsResponse;
import com.talvara.bean.response.product.StoreProductsResponse;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.json.ApiServiceFactory;
import com.talvara.json.ResponseCallback;
import com.talvara.local.AppPreferences;
import com.talvara.local.DbManager;
import com.talvara.local.PreferencesImpl;
import com.talvara.local.ResultCallback;
import com.talvara.util.RxHelper;
import com.talvara.view.marker.MarkerView;
import com.talvara.view.marker.MarkerView2;
import com.talvara.view.marker.RefreshView;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * Presenter for product screens; apiFactory, localCartStore, userStore and view come from
 * ApiPresenterBase and are shared by every method here.
 */
public final class ProductPresenter extends ApiPresenterBase {
    /**
     * The three marker-view references are held alongside the inherited view; detachView sets all
     * of them to null.
     */
    private RefreshView channelView;
    private MarkerView bannerView;
    private MarkerView2 searchView;

    /**
     * Injection entry point; all three dependencies go straight to the base class, which holds
     * them for the methods below.
     */
    @Inject
    public ProductPresenter(AppPreferences prefs, ApiServiceFactory apiFactory, final DbManager localCartStore) {
        super(prefs, apiFactory, localCartStore);
    }

    /**
     * For callers outside injection: uses the preference and database singletons and a fresh
     * ApiServiceFactory.
     */
    public ProductPresenter() {
        this(PreferencesImpl.getInstance(), new ApiServiceFactory(), DbManager.getInstance());
    }

    public void loadChannels(@NonNull ChannelsRequest channelsRequest) {
        // Taken before the request is built, so the reported interval covers the network call and
        // both thread hops up to the success callback.
        final long startTime = System.currentTimeMillis();
        addSubscription(apiFactory.userService()
                .getChannel(channelsRequest)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ChannelResponse>() {
                    @Override
                    public void onSuccess(ChannelResponse response) {
                        // Stays null when the response is null, so the view can receive null as
                        // well as an empty or filled list.
                        List<ChannelBean> list = null;
                        if (response != null) {
                            list = response.getResult();
                            // Timing is sent only for a non-empty result; a response with an empty
                            // list still reaches the view but records no interval.
                            if (list != null && list.size() > 0) {
                                final long endTime = System.currentTimeMillis();
                                // Elapsed milliseconds, e.g. start 1000 and end 1350 gives 350.
                                GoogleAnalyticsHelper.getInstance().sendTimingInterval("Initialization", "Initialization", "Initialization", endTime - startTime);
                            }
                        }
                        if (view != null) {
                            view.onSuccess3(list);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        // Only this failure path logs before forwarding the error to the view.
                        Logger.info("onFailure>>>>>>statusCode:" + statusCode + ",message:" + message);
                        if (view != null) {
                            view.onError2(statusCode, message);
                        }
                    }
                })));

    }

    public void loadProducts(@NonNull ProductsRequest productsRequest) {
        final long startTime = System.currentTimeMillis();
        addSubscription(apiFactory.userService()
                .searchChannelProducts(productsRequest)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ProductsResponse>() {
                    @Override
                    public void onSuccess(ProductsResponse response) {
                        // Unlike loadChannels, the interval is sent on every success, including an
                        // empty or null response.
                        final long endTime = System.currentTimeMillis();
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("List&Detail Load Time", "Lists Load Time", "Channel Load Time", endTime - startTime);
                        if (view != null) {
                            view.onSuccess3(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        if (view != null) {
                            view.onError2(statusCode, message);
                        }
                    }
                })));

    }

    public void loadBanners(@NonNull ProductBannerRequest bannerRequest) {
        final long startTime = System.currentTimeMillis();
        addSubscription(apiFactory.userService()
                .getBanners(bannerRequest)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ProductBannerResponse>() {
                    @Override
                    public void onSuccess(ProductBannerResponse response) {
                        final long endTime = System.currentTimeMillis();
                        // Same timing pattern as loadProducts, with a different label so banner
                        // and channel loads are reported apart.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("List&Detail Load Time", "Lists Load Time", "Home Load Time", endTime - startTime);
                        if (view != null) {
                            view.onSuccess3(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        if (view != null) {
                            view.onError2(statusCode, message);
                        }
                    }
                })));
    }

    public void searchProducts(@NonNull SearchRequest searchRequest) {
        final long startTime = System.currentTimeMillis();
        addSubscription(apiFactory.userService()
                .searchProducts(searchRequest)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<ProductsResponse>() {
                    @Override
                    public void onSuccess(ProductsResponse response) {
                        final long endTime = System.currentTimeMillis();
                        // Timed under its own label so search loads can be told apart from channel
                        // and banner loads.
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("List&Detail Load Time", "Lists Load Time", "Search List Load Time", endTime - startTime);
                        if (view != null) {
                            view.onSuccess3(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        if (view != null) {
                            view.onError2(statusCode, message);
                        }
                    }
                })));

    }

    /**
     * The same chain as the other loads, but no startTime is taken and nothing is sent to
     * analytics.
     */
    public void loadStoreProducts(@NonNull StoreProductsRequest storeProductsRequest) {

        addSubscription(apiFactory.userService()
                .getStoreProducts(storeProductsRequest)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<StoreProductsResponse>() {
                    @Override
                    public void onSuccess(StoreProductsResponse response) {
                        if (view != null) {
                            view.onSuccess3(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        if (view != null) {
                            view.onError2(statusCode, message);
                        }
                    }
                })));

    }

    public long getChannelsCacheTime() {
        // Reads the stored timestamp in milliseconds; 0 when it was never written, and no method
        // in this class writes it.
        return userStore.getValue("channelsCacheTime", 0L);
    }

    public boolean isChannelsCacheExpired(int expirationTime) {
        // expirationTime is in milliseconds, since it is compared with currentTimeMillis. Example:
        // cached 1000 ms ago with expirationTime 5000 gives 1000 > 5000, so not expired. With the
        // default of 0 the difference is the whole epoch time, which is larger than any int, so
        // the cache counts as expired.
        return System.currentTimeMillis() - getChannelsCacheTime() > expirationTime;
    }

    /**
     * Stores a viewed product once per goods id and keeps the table small; the logging callback
     * below is the only consumer of the result.
     */
    public void saveLookedProduct(@NonNull final LookedProductBean product) {
        addSubscription(RxHelper.callableToObservable(new Callable<LookedProductBean>() {
            @Override
            public LookedProductBean call() throws Exception {
                // An empty goods id skips all database work and yields null.
                if (!StringUtil.isEmpty(product.getGoods_id())) {
                    LookedProductBean queryProduct = localCartStore.queryUniqueSync(LookedProductBean.class, LookedProductBeanDao.Properties.Goods_id.eq(product.getGoods_id()));
                    // A row with the same goods id is returned unchanged, so fields of the new
                    // object are never written over an existing entry.
                    if (queryProduct == null) {
                        // more than ten stored: drop the entry that comes first by id
                        long size = localCartStore.count(LookedProductBean.class);
                        // The count is taken before inserting, so the table levels off at eleven
                        // rows: ten rows plus an insert gives 11, and with eleven rows one is
                        // removed, leaving ten, then the insert gives 11 again.
                        if (size > 10) {
                            LookedProductBean delBean = localCartStore.queryMin(LookedProductBean.class, LookedProductBeanDao.Properties.Id);
                            // Deletion only happens when queryMin finds a row.
                            if (delBean != null) {
                                localCartStore.delete(delBean);
                            }
                        }
                        localCartStore.insertSync(product);
                        return product;
                    } else {
                        return queryProduct;
                    }
                }
                return null;
            }
        }).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer()).subscribe(RxHelper.toSubscriber(new ResultCallback<LookedProductBean>() {
            @Override
            public void onSuccess(LookedProductBean entity) {
                Logger.info("onSuccess");
            }

            @Override
            public void onFailure(String message) {
                Logger.info("onFailure>>>message:" + message);
            }
        })));
    }

    /**
     * Unlike saveLookedProduct, there is no duplicate check or size limit; every call with a goods
     * id inserts a row.
     */
    public void saveRecentView(@NonNull final RecentViewsBean product) {
        // The catch only covers exceptions thrown while the chain is built; errors raised later go
        // to onFailure.
        try {
            // An empty goods id returns without touching the store or logging.
            if (StringUtil.isEmpty(product.getGoods_id())) return;
            addSubscription(localCartStore.insert(product)
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toSubscriber(new ResultCallback<RecentViewsBean>() {
                        @Override
                        public void onSuccess(RecentViewsBean entity) {
                            Logger.info("onSuccess");
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.info("onFailure>>>message:" + message);
                        }
                    })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's callback receives the single recent-view row matching productId; productId is
     * not checked for emptiness here.
     */
    public void loadRecentView(String productId, final ResultCallback<RecentViewsBean> subscriber) {
        try {
            addSubscription(localCartStore.queryUnique(RecentViewsBean.class, RecentViewsBeanDao.Properties.Goods_id.eq(productId))
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toSubscriber(subscriber)));
        } catch (Exception e) {
            // Errors while building the chain are reported through the same callback, so the
            // caller hears of them through onFailure either way.
            e.printStackTrace();
            subscriber.onFailure(e.getMessage());
        }
    }

    /**
     * An empty id returns at once without logging.
     */
    public void deleteLookedProduct(final String productId) {
        if (StringUtil.isEmpty(productId)) return;
        addSubscription(RxHelper.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                LookedProductBean queryProduct = localCartStore.queryUniqueSync(LookedProductBean.class, LookedProductBeanDao.Properties.Goods_id.eq(productId));
                if (queryProduct != null) {
                    localCartStore.delete(queryProduct);
                }
                // Returns true whether or not a matching row existed, so success does not mean a
                // row was removed.
                return true;
            }
        }).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer()).subscribe(RxHelper.toSubscriber(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entity) {
                Logger.info("onSuccess");
            }

            @Override
            public void onFailure(String message) {
                Logger.info("onFailure>>>message:" + message);
            }
        })));
    }

    public void deleteRecentView(final String productId, final ResultCallback<Boolean> resultCallback) {
        // On an empty id the method returns without calling resultCallback at all, so callers must
        // not wait for it in that case.
        if (StringUtil.isEmpty(productId)) return;
        addSubscription(RxHelper.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                RecentViewsBean queryProduct = localCartStore.queryUniqueSync(RecentViewsBean.class, RecentViewsBeanDao.Properties.Goods_id.eq(productId));
                if (queryProduct != null) {
                    localCartStore.delete(queryProduct);
                }
                // As in deleteLookedProduct, true is returned even when no row matched.
                return true;
            }
        }).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer()).subscribe(RxHelper.toSubscriber(resultCallback)));
    }

    /**
     * Sends the keyword count; the response is only logged and the view is never notified.
     */
    public void countKeyword(@NonNull CountKeywordRequest req) {
        addSubscription(apiFactory.userService()
                .saveSearchTrends(req)
                .compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.dataTransformer())
                .subscribe(RxHelper.toSubscriber(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.info("onSuccess -> response = " + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        Logger.info("onFailure -> message = " + message);
                    }
                })));

    }

    /**
     * Hands every stored search-history row to the caller's callback.
     */
    public void loadSearchHistory(final ResultCallback<List<SearchHistoryBean>> subscriber) {
        try {
            addSubscription(localCartStore.loadAll(SearchHistoryBean.class)
                    .compose(RxHelper.ioMainTransformer())
                    .compose(RxHelper.responseTransformer())
                    .subscribe(RxHelper.toSubscriber(subscriber)));
        } catch (Exception e) {
            // Errors during chain setup are reported to the caller's onFailure with the exception
            // message.
            e.printStackTrace();
            subscriber.onFailure(e.getMessage());
        }
    }

    /**
     * Trims the table first, then drops earlier rows with the same keyword, then inserts. Example:
     * eleven rows with the keyword already present gives 10 after the trim, 9 after the keyword
     * delete, and 10 after the insert.
     */
    public void saveSearchHistory(final SearchHistoryBean searchHistoryBean) {
        addSubscription(RxHelper.callableToObservable(new Callable<SearchHistoryBean>() {
                    @Override
                    public SearchHistoryBean call() throws Exception {
                        // more than ten stored: drop the entry that comes first by id
                        long size = localCartStore.count(SearchHistoryBean.class);
                        // Same limit check as saveLookedProduct, taken before the keyword delete
                        // and the insert.
                        if (size > 10) {
                            SearchHistoryBean delBean = localCartStore.queryMin(SearchHistoryBean.class, SearchHistoryBeanDao.Properties.Id);
                            if (delBean != null) {
                                localCartStore.delete(delBean);
                            }
                        }
                        // remove earlier entries with the same keyword before inserting
                        localCartStore.deleteWhereSync(SearchHistoryBean.class, SearchHistoryBeanDao.Properties.Keyword.eq(searchHistoryBean.getKeyword()));
                        // Inserted last, so after a call the keyword has exactly one row.
                        localCartStore.insertSync(searchHistoryBean);
                        return searchHistoryBean;
                    }
                }
        ).compose(RxHelper.ioMainTransformer())
                .compose(RxHelper.responseTransformer())
                .subscribe(RxHelper.toSubscriber(new ResultCallback<SearchHistoryBean>() {
                    @Override
                    public void onSuccess(SearchHistoryBean entity) {
                        Logger.info("onSuccess");
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.info("onFailure>>>message:" + message);
                    }
                })));
    }

    public void clearSearchHistory() {
        try {
            // Removes all search-history rows; the outcome is only logged.
            addSubscription(localCartStore.deleteAll(SearchHistoryBean.class).compose(RxHelper.ioMainTransformer()).compose(RxHelper.responseTransformer()).subscribe(RxHelper.toSubscriber(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void entity) {
                    Logger.info("onSuccess");
                }

                @Override
                public void onFailure(String message) {
                    Logger.info("onFailure>>>message:" + message);
                }
            })));
        } catch (Exception e) {
            // Only exceptions thrown while building the chain land here; they are printed and not
            // reported further.
            e.printStackTrace();
        }
    }

    @Override
    public void detachView() {
        // The base class detaches first, then the three view fields are cleared.
        super.detachView();
        channelView = null;
        bannerView = null;
        searchView = null;
    }
}
