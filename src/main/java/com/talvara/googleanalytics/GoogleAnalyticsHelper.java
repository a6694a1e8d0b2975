/*
 * Builds Google Analytics hits and sends them through the APP tracker returned by
 * AnalyticsTrackers, from one shared instance obtained with getInstance. The four screen-view
 * senders set the screen name and user id on the tracker itself and turn on advertising-id
 * collection. They then attach campaign data, ecommerce products or promotions, and custom
 * dimensions 1 to 4 to a ScreenViewBuilder before sending. The event senders build EventBuilder
 * hits, most with the fixed category Ecommerce, and sendTimingInterval sends a timing hit. Every
 * sender except sendTimingInterval catches any exception and only prints its stack trace, so a
 * failed hit is dropped without telling the caller.
 */
package com.talvara.googleanalytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.DeviceUtil;
import com.talvara.R;
import com.talvara.presenter.user.UserPresenter;

import java.util.List;

public class GoogleAnalyticsHelper {

    /**
     * Holds the single instance; volatile so that a thread in getInstance sees a fully built
     * object once the field is non-null.
     */
    private static volatile GoogleAnalyticsHelper instance;

    /**
     * Double-checked locking: the unlocked check skips synchronisation once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static GoogleAnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleAnalyticsHelper.class) {
                if (instance == null) {
                    instance = new GoogleAnalyticsHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 发送Screen信息
     */
    public void sendScreenView(Context context, String screenName,String utmSourecData) {
        try {
            Logger.debug("sendGAScreen>>>screenName:"+screenName);
            
            // A new presenter is made on each call and supplies both the user id and the logged-in
            // state used below.
            UserPresenter userPresenter = new UserPresenter();
            final String appName = context.getString(R.string.app_name);
            final String APP_VER = "4.6.2";
            // Screen name sent to GA, e.g. app_name "Shop" and screenName "Home" give
            // "Shop/4.6.2/Home"; the version part is the fixed literal above.
            final String title = appName +"/"+APP_VER+ "/"+screenName ;
            // Screen name and &uid are set on the tracker, not on the builder, so under the
            // Analytics SDK they stay on the tracker and also go with later hits it sends,
            // including this class's event hits, until changed.
            Tracker mTracker =  AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            mTracker.setScreenName(title);
            //开启GA广告追踪
            mTracker.enableAdvertisingIdCollection(true);

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

            //设置CampaignParams
            if(utmSourecData !=null && !"".equals(utmSourecData)){
                // Only a non-empty string is parsed for campaign (utm) parameters; null or ""
                // sends the hit without campaign data.
                builder.setCampaignParamsFromUrl(utmSourecData);
            }

            //设置uid

            String uid = userPresenter.getUserId();
            // The id is set without a login check, so a logged-out user still gets whatever
            // getUserId returns.
            mTracker.set("&uid", uid);
            //dimension
            if(userPresenter.isLoggedIn()){
                // Dimension 1 (customer id) is set only for a logged-in user; the other branch
                // leaves it unset rather than empty.
                String customerId = uid;
                builder.setCustomDimension(1, customerId);
                String aid = DeviceUtil.getAndroidId(context);
                builder.setCustomDimension(2, aid);
                // Dimensions 2 to 4 are set in both branches: Android id, the login state as the
                // literal Login or Not Login, and the device model.
                builder.setCustomDimension(3, "Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);

            }else{
                String aid = DeviceUtil.getAndroidId(context);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Not Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);
            }
            // The hit is reported under the screen name set on the tracker above.
            mTracker.send(builder.build());
        } catch (Exception e) {
            // Any failure, e.g. a null context, is swallowed here and no hit is sent.
            e.printStackTrace();
        }
    }

    /**
     * 发送Screen Promotion信息
     */
    public void sendPromotionScreenView(Context context, String screenName,List<Promotion> promotions) {
        try {
            // An empty list returns before anything is set on the tracker; a null list throws here
            // and the catch swallows it, so neither case sends a hit.
            if(promotions.size()<=0){
                return;
            }

            Logger.debug("sendPromotionGAScreen>>>screenName:"+screenName);

            final String appName = context.getString(R.string.app_name);
            final String APP_VER = "4.6.2";
            final String title = appName +"/"+APP_VER+ "/"+screenName ;
            Tracker mTracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            mTracker.setScreenName(title);
            //开启GA广告追踪
            mTracker.enableAdvertisingIdCollection(true);
            //设置uid
            UserPresenter userPresenter = new UserPresenter();
            String uid = userPresenter.getUserId();
            mTracker.set("&uid", uid);

            //dimension
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // Each promotion becomes a promotion impression on this one screen-view hit, in list
            // order.
            for(Promotion promotion:promotions){
                builder.addPromotion(promotion);
            }
            // Same dimension rules as sendScreenView: 1 only when logged in, 2 to 4 always.
            if(userPresenter.isLoggedIn()){
                String customerId = uid;
                builder.setCustomDimension(1, customerId);
                String aid = DeviceUtil.getAndroidId(context);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);

            }else{
                String aid = DeviceUtil.getAndroidId(context);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Not Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);
            }
            mTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 Product Screen信息
     */
    public void sendProductDetailScreen(Activity activity, String screenName,String utmSourecData,Product product) {
        try {


            // Title follows the appName/4.6.2/screenName pattern shared with the other screen
            // senders.
            final String appName = activity.getString(R.string.app_name);
            final String APP_VER = "4.6.2";
            final String title = appName +"/"+APP_VER+ "/"+screenName ;
            Tracker mTracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            mTracker.setScreenName(title);
            //开启GA广告追踪
            mTracker.enableAdvertisingIdCollection(true);
            //设置uid
            UserPresenter userPresenter = new UserPresenter();
            String uid = userPresenter.getUserId();
            mTracker.set("&uid", uid);

            //dimension
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // One product with a detail action marks this screen view as a product detail view in
            // GA enhanced ecommerce.
            builder.addProduct(product);
            builder.setProductAction(new ProductAction("detail"));

            //设置CampaignParams
            if(utmSourecData !=null && !"".equals(utmSourecData)){
                // Campaign parameters are optional here too and applied only for a non-empty
                // string.
                builder.setCampaignParamsFromUrl(utmSourecData);
            }

            // Dimensions follow the same login rule as the other screen senders, with the activity
            // as the context for the Android id.
            if(userPresenter.isLoggedIn()){
                String customerId = uid;
                builder.setCustomDimension(1, customerId);
                String aid = DeviceUtil.getAndroidId(activity);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);

            }else{
                String aid = DeviceUtil.getAndroidId(activity);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Not Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);
            }
            mTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送 Product List Screen信息
     */
    public void sendProductListScreen(Context activity, String screenName,
                                      List<Product> products,ProductAction action) {
        try {

            final String appName = activity.getString(R.string.app_name);
            final String APP_VER = "4.6.2";
            final String title = appName +"/"+APP_VER+ "/"+screenName ;
            // Here the builder is filled before the tracker is fetched; the order does not matter
            // because nothing is sent until the send call below.
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // A null products list throws here, before the tracker is touched, and the catch drops
            // the hit; an empty list still sends a screen view with no products.
            for(Product product:products){
                builder.addProduct(product);
            }
            // The caller-supplied action applies to every product added above.
            builder.setProductAction(action);

            // From here the tracker setup and dimensions match sendScreenView, without campaign
            // parameters.
            Tracker mTracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
            mTracker.setScreenName(title);
            //开启GA广告追踪
            mTracker.enableAdvertisingIdCollection(true);
            //设置uid
            UserPresenter userPresenter = new UserPresenter();
            String uid = userPresenter.getUserId();
            mTracker.set("&uid", uid);

            //dimension
            if(userPresenter.isLoggedIn()){
                String customerId = uid;
                builder.setCustomDimension(1, customerId);
                String aid = DeviceUtil.getAndroidId(activity);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);

            }else{
                String aid = DeviceUtil.getAndroidId(activity);
                builder.setCustomDimension(2, aid);
                builder.setCustomDimension(3, "Not Login");
                String model = DeviceUtil.getModel();
                builder.setCustomDimension(4, model);
            }
            mTracker.send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 Event事件
     */
    public void sendEvent(Context activity, String category, String action,String label){
        try {
            // Builds a plain event hit from the three strings; nothing is set on the tracker here,
            // so the hit carries whatever screen name and uid earlier calls left on it.
            HitBuilders.EventBuilder event = new HitBuilders.EventBuilder(). setCategory(category).
                    setAction(action).
                    setLabel(label);
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(event.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 PromotionClick事件
     */
    public void sendPromotionClick(Context activity, Promotion promotion){
        try {
            // Marks the promotion as clicked and files the event under category Ecommerce, action
            // InternalPromotions, label PromotionClick.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                    .addPromotion(promotion)
                    .setPromotionAction("click")
                    .setCategory("Ecommerce")
                    .setAction("InternalPromotions")
                    .setLabel("PromotionClick");

            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 ProductImpressions事件
     */
    public void sendProductImpressions(Context activity, String listName, List<Product> products) {
        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

            for(Product product:products){
                // Every product is reported as an impression in the same list named listName; an
                // empty list still sends the event with no impressions.
                builder.addImpression(product,listName);
            }
            // Category, action and label are fixed, so impressions from different lists differ
            // only by listName.
            builder.setCategory("Ecommerce").setAction("ProductImpression").setLabel("Impression");
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 ProductClick事件
     */
    public void sendProductClick(Context activity, String listName,Product product) {
        try {
            // The click action records listName as the list the product was clicked in.
            ProductAction action =
                    new ProductAction("click").setProductActionList(listName);
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.addProduct(product)
                    .setProductAction(action)
                    .setCategory("Ecommerce")
                    .setAction("ProductClick")
                    .setLabel("Click");
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 AddToCart事件
     */
    public void sendAddToCart(Context activity, String label, Product product) {
        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // add is the enhanced-ecommerce action for a cart addition; the caller's label is the
            // only free text on the hit.
            ProductAction action = new ProductAction("add");
            builder.addProduct(product).setProductAction(action).setCategory("Ecommerce").setAction("AddToCart").setLabel(label);
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 Transaction事件
     */
    public void sendTransaction(Context activity, String label, List<Product> products, ProductAction action) {
        try {
            // Products are added one by one and then combined with the caller-built action in a
            // single event under action Transaction.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            for(Product product:products){
                builder.addProduct(product);
            }
            builder.setProductAction(action).setCategory("Ecommerce").setAction("Transaction").setLabel(label);
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 Checkout Step1事件
     */
    public void sendCheckoutStep(Context activity, List<Product> products, ProductAction action) {
        try {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            // The action is set before the products, but the builder holds both until build, so
            // the order does not change the hit.
            builder.setProductAction(action);

            for (Product product:products){
                builder.addProduct(product);
            }

            // The label is always Checkout Step1, whatever step the caller's action names.
            builder.setCategory("Ecommerce").setAction("Place Order").setLabel("Checkout Step1");

            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(builder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送耗时统计
     * @param value 毫秒数
     */

    public void sendTimingInterval(String category, String variable , String label, long value) {
        // Logs all four values under the GAv4 tag before sending.
        Logger.debug("GAv4","sendTimingInterval(),category:" + category + ",variable:" + variable + ",label:" + label + ",value:" + value);

        // There is no try/catch here, unlike the other senders, so any exception from the tracker
        // or builder reaches the caller; value is a duration in milliseconds per the method's doc.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.TimingBuilder()
                        .setCategory(category)
                        .setValue(value)
                        .setVariable(variable)
                        .setLabel(label)
                        .build());
    }



}
