/*
 * Confirms a placed order and reports it as a purchase to several tracking services. onCreate
 * reads the order number, goods, payment code and name, amounts and flags from the activity bundle
 * into fields, then switches the layout between the cash-on-delivery variant and the normal one.
 * When deep-link order parameters were saved within the last seven days, they are sent with the
 * order number through the cart presenter. The tracking methods then read the same fields, so they
 * depend on onCreate having filled them first. Leaving the screen, through the toolbar or the
 * orders button, ends in finish(); the toolbar path may open a notification guide or the order
 * list first.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.CharSequenceUtil;
import com.fenvatec.library.util.NumberParser;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.request.user.OrderEditRequest;
import com.talvara.bean.user.GoodsBean;
import com.talvara.enums.TypeMenuItem;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.util.AppUtil;
import com.talvara.util.AppsFlyerHelper;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.system.NotificationsGuideActivity;
import com.talvara.moudel.order.OrderListActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class PayOrderSuccessActivity extends OldBaseActivity<SystemPresenter,Void> implements View.OnClickListener {
    /**
     * Used only to submit the deep-link order edit in onCreate.
     */
    @Inject
    CartPresenter orderEditPresenter;
    private Toolbar toolbar;
    private TextView orderSnText;
    private TextView paymentMethodText;
    private TextView orderAmountText;
    private Button checkOrdersButton;
    protected String orderSn;
    protected List<GoodsBean> goodsList;
    protected String payCode;
    protected String payName;
    /**
     * Shipping cost from the bundle, reported as transaction shipping to Google Analytics and
     * Firebase.
     */
    protected double shippingFee = 0;
    /**
     * Same bundle key as orderSn but with an empty-string default, so the on-screen order number,
     * the deep-link request and the toolbar title never receive null from here.
     */
    private String orderSnCopy;
    private String codOrderSn;
    private TextView codTipText;
    private TextView codOrderSnText;
    /**
     * Order total from the bundle, defaulting to 0; it feeds the AdWords value, the Google
     * Analytics revenue and the remarketing price.
     */
    private double orderAmount;

    private String currencyPrice = "";
    private boolean payFinished;
    private String couponCode;
    /**
     * Copy of orderAmount taken in onCreate; the Firebase, Facebook and AppsFlyer events read this
     * value rather than orderAmount.
     */
    private double paidAmount;
    private TextView tipsText;

    @Override
    public void inject() {
        MyApplication.getActivityComponent(this).inject(this);
    }

    /**
     * Sends the order total as the conversion value using the ids stored in string resources; any
     * exception from the reporter is printed and ignored so the screen still opens.
     */
    private void trackAdWordsConversion() {
        try {
            String conversionId = getString(R.string.ad_words_conversion_id);
            String conversionLabel = getString(R.string.ad_words_conversion_label);
            Logger.debug("mira", "orderAmount:" + orderAmount);
            // The amount is passed as plain Java string conversion of the double, for example 25.5
            // becomes "25.5" and 20.0 becomes "20.0".
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), conversionId, conversionLabel, "" + orderAmount, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_order_success))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_order_success))
                .buildScreen();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        orderSnText = (TextView) findViewById(R.id.tv_order_sn);
        checkOrdersButton = (Button) findViewById(R.id.btn_check_my_orders);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);
        paymentMethodText = (TextView) findViewById(R.id.tv_payment_method);
        CardView codTipPanel = (CardView) findViewById(R.id.card_view_cod);
        tipsText = (TextView) findViewById(R.id.tv_order_success_tips);
        TextView tipsNormalText = (TextView) findViewById(R.id.tv_order_success_normal_tips);
        codTipText = (TextView) findViewById(R.id.tv_cod_tip);
        codOrderSnText = (TextView) findViewById(R.id.tv_order_sn_cod);
        // All order data comes from this one bundle, which must be present; keys without a default
        // can yield null fields, for example codOrderSn and currencyPrice.
        Bundle bundle = getBundle();

        orderSn = bundle.getString("EXTRA_ORDER_SN");
        goodsList = bundle.getParcelableArrayList("ORDER_GOODS_LIST");
        payCode = bundle.getString("PAY_CODE", "");
        payName = bundle.getString("PAY_NAME", "");
        shippingFee = bundle.getDouble("SHIPPING_FEE", 0);

        couponCode = bundle.getString("COUPON_CODE", "");

        orderSnCopy = bundle.getString("EXTRA_ORDER_SN", "");
        orderAmount = bundle.getDouble("ORDER_AMOUNT", 0);

        codOrderSn = bundle.getString("EXTRA_ORDER_SN_COD");
        currencyPrice = bundle.getString("extra_order_currency_price");
        ExchangeBean exchangeBean = bundle.getParcelable("EXCHANGE_RATE");
        // Paid amount equals the order total here, so every tracker reports the same figure.
        paidAmount = orderAmount;
        payFinished = bundle.getBoolean("pay_finish");

        toolbar.setTitle(ResourceUtil.getString2(R.string.text_order_success));
        toolbar.setTitleTextColor(ResourceUtil.getColor2(R.color.color_333333));
        orderSnText.setText(getString(R.string.order_no, orderSnCopy));
        toolbar.setNavigationIcon(R.mipmap.arrow_back);

        // Cash on delivery is recognised by comparing the payment code to "Cod" ignoring case, so
        // "COD" and "cod" both select the COD layout.
        boolean isCODSuccess = "Cod".equalsIgnoreCase(payCode);
        paymentMethodText.setVisibility(isCODSuccess ? View.VISIBLE : View.GONE);
        orderAmountText.setVisibility(isCODSuccess ? View.VISIBLE : View.GONE);
        // The second COD order number and its tip appear only when the bundle carried a non-empty
        // EXTRA_ORDER_SN_COD, even on a COD order.
        codTipText.setVisibility(isCODSuccess && StringUtil.isNotNullOrNull(codOrderSn) ? View.VISIBLE : View.GONE);
        codOrderSnText.setVisibility(isCODSuccess && StringUtil.isNotNullOrNull(codOrderSn) ? View.VISIBLE : View.GONE);

        if (isCODSuccess) {
            codTipPanel.setVisibility(View.VISIBLE);
            tipsNormalText.setVisibility(View.GONE);
            paymentMethodText.setText(ResourceUtil.getString3(R.string.text_payment_method, payName));
            // For COD the amount shown is the preformatted currency string from the bundle, not
            // orderAmount, so it keeps whatever currency formatting the caller produced.
            orderAmountText.setText(ResourceUtil.getString3(R.string.text_order_amount, currencyPrice));
            tipsText.setText(Html.fromHtml(ResourceUtil.getString2(R.string.tips_order_cod_payment)));
            if (StringUtil.isNotNullOrNull(codOrderSn)) {
                codOrderSnText.setText(getString(R.string.order_no, codOrderSn));
            }
        } else {
            codTipPanel.setVisibility(View.GONE);
            tipsNormalText.setVisibility(View.VISIBLE);
        }

        checkOrdersButton.setOnClickListener(this);
        // The back arrow first selects the home menu item and then runs the same navigation as
        // finishing the purchase flow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenuItem(TypeMenuItem.TO_HOME);
                navigateAfterSuccess();
            }
        });
        Logger.debug("PayOrderSuccessActivity页面===========Amount===》》》",orderAmount);
        long lockPushOrderParamsSaveTime = presenter.getPushOrderParamsSaveTime();
        // The window is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int; saved
        // parameters older than this are ignored.
        if (System.currentTimeMillis() - lockPushOrderParamsSaveTime <= 1000 * 60 * 60 * 24 * 7) {//7天内
            String lockPushOrderParams = presenter.getPushOrderParams();
            Logger.info("LockDeepLink>>>orderParams>>>>>>>" + lockPushOrderParams);
            if (!CharSequenceUtil.isEmpty(lockPushOrderParams)) {
                OrderEditRequest orderEditRequest = new OrderEditRequest();
                try {
                    // The saved parameters are a JSON object; a parse failure is printed and the
                    // order edit is skipped.
                    JSONObject jsonObject = new JSONObject(lockPushOrderParams);
                    String pid = jsonObject.optString("pid");
                    String c = jsonObject.optString("c");
                    String is_retargeting = jsonObject.optString("is_retargeting");
                    // All three of pid, c and is_retargeting must be non-empty, otherwise no
                    // request is sent; when they are, they are tied to this order number and the
                    // current user id.
                    if (!CharSequenceUtil.isEmpty(pid) && !CharSequenceUtil.isEmpty(c) && !CharSequenceUtil.isEmpty(is_retargeting)) {
                        orderEditRequest.setPid(pid);
                        orderEditRequest.setC(c);
                        orderEditRequest.setIs_retargeting(is_retargeting);
                        orderEditRequest.setUser_id(presenter.getUserId());
                        orderEditRequest.setOrder_sn(orderSnCopy);
                        orderEditPresenter.submitOrderEdit(orderEditRequest);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Tracking calls run after the layout is set up, so a failure in any of them, each caught
        // internally, cannot stop the screen from showing.
        trackPurchase();
        //for ad words
        trackAdWordsConversion();
        //for App flyer
        trackAppsFlyerPurchase();
        //for Facebook
        logFacebookPurchase();
        //上报到服务端的广告谷歌
        reportPurchaseToServer();
        // After tracking, an event with code 8 is posted through the base activity.
        postEvent(new Event(8));
    }

    private void trackPurchase() {
        // Groups the Google Analytics, Facebook and AppsFlyer reports; each inner method catches
        // its own exceptions as well.
        try {
            trackGoogleAnalytics();
            trackFacebookPurchase();
            trackAppsFlyerPurchase();
            logFacebookPurchase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void trackGoogleAnalytics() {
        // Google Analytics and Firebase reporting happen only when the bundle supplied at least
        // one goods item.
        if (null != goodsList && goodsList.size() > 0) {
            List<Product> cartProducts = new ArrayList<>();
            List firebaseItems = new ArrayList<>();
            for (GoodsBean bean : goodsList) {
                Product product = new Product();
                product.setId(bean.getGoodsId());
                product.setName(bean.getGoodsName());
                product.setCategory(bean.getCat_name());
                product.setPrice(NumberParser.parseDouble(bean.getGoodsPrice()));
                // Price and quantity arrive as strings and are converted with NumberParser before
                // being set on the product.
                product.setQuantity(NumberParser.parseInt(bean.getGoodsNumber()));
                cartProducts.add(product);
                firebaseItems.add(FirebaseEventLogger.builder()
                        .setItemCategory(bean.getCat_name())
                        .setItemName(bean.getGoodsName())
                        .setItemId(bean.getGoodsSn())
                        .setItemVariant(bean.getGoodsAttr())
                        .setCurrency("USD")
                        .setPrice(NumberUtil.toDouble(bean.getGoodsPrice())).toBundle());
            }

            // An empty or missing coupon is reported as the literal text "No Used Coupon", so the
            // coupon field is never blank.
            String coupon = this.couponCode;
            if (null == coupon || "".equals(coupon)) {
                coupon = "No Used Coupon";
            }

            // Marks checkout step 3 with the payment code as the chosen option, sent together with
            // the product list for the order success screen.
            ProductAction checkoutAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
            checkoutAction.setCheckoutStep(3);
            checkoutAction.setCheckoutOptions(payCode);

            // The purchase action carries the order number as transaction id, the order total as
            // revenue, the shipping fee and the coupon text.
            ProductAction purchaseAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(orderSn)
                    .setTransactionRevenue(orderAmount)
                    .setTransactionShipping(shippingFee)
                    .setTransactionCouponCode(coupon);

            String orderSuccessScreenName = getString(R.string.screen_name_order_success);
            GoogleAnalyticsHelper.getInstance().sendProductListScreen(this, orderSuccessScreenName, cartProducts, checkoutAction);
            GoogleAnalyticsHelper.getInstance().sendTransaction(this, "transaction", cartProducts, purchaseAction);
            FirebaseEventLogger.builderForActivity(this)
                    .setItems(goodsList)
                    .setCoupon(couponCode)
                    .setCurrency("USD")
                    .setTransactionId(orderSn)
                    .setPrice(paidAmount)
                    .setCheckoutStep(3)
                    .setValue(paidAmount)
                    .setShipping(shippingFee)
                    .setCheckoutOption(payCode)
                    .setEventName("ecommerce_purchase")
                    .build();
        }
    }

    //Facebook fb_mobile_purchase
    private void trackFacebookPurchase() {
        try {
            // This placeholder is kept only when goodsList is null.
            String contentIds = "unknow_goods_sns";
            if (null != goodsList) {
                StringBuilder stringBuilder = new StringBuilder();
                for (GoodsBean bean : goodsList) {
                    stringBuilder.append(bean.getGoodsSn()).append(",");
                }
                // Drops the trailing comma added after the last goods number, for example items
                // "A1" and "B2" give "A1,B2".
                contentIds = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            }
            Bundle facebookParameters = new Bundle();
            //美金
            facebookParameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            facebookParameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            facebookParameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentIds);
            // The purchase is logged in USD with paidAmount as the value and the joined goods
            // numbers as content id.
            AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, paidAmount, facebookParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Facebook events 中的 spend 数据
    private void logFacebookPurchase() {
        try {
            // Sends paidAmount as a USD purchase through the Facebook purchase call;
            // BigDecimal.valueOf uses the double's string form, so 19.99 stays 19.99.
            AppEventsLogger.newLogger(this).logPurchase(BigDecimal.valueOf(paidAmount), Currency.getInstance("USD"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackAppsFlyerPurchase() {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            StringBuilder stringBuilder = new StringBuilder();
            // Goods numbers are concatenated with no separator, for example "A1" and "B2" give
            // "A1B2"; if goodsList is null the loop throws and the catch means no AppsFlyer event
            // is sent.
            for (GoodsBean goodsBean : goodsList) {
                stringBuilder.append(goodsBean.getGoodsSn());
            }
            eventValue.put("content_ids", stringBuilder.toString());
            // The payment code is what is sent as content_type, and the revenue is paidAmount in
            // USD.
            eventValue.put("content_type", payCode);
            eventValue.put("order_ids", orderSn);
            eventValue.put("af_revenue", paidAmount);
            eventValue.put("Currency","USD");
            AppsFlyerHelper.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportPurchaseToServer() {
        try {
            // Locale.US keeps a dot as decimal separator whatever the device locale, and the
            // amount is rounded to two places, for example 12.5 becomes "12.50".
            String price = String.format(Locale.US, "%.2f", orderAmount);
            String googleRemarketingUrl = AppUtil.buildGoogleRemarketingUrl(this, presenter.getAdvertisingId(), "purchase", "", price, "");
            // The URL is built from the advertising id; when the builder returns an empty value
            // nothing is reported.
            if (!CharSequenceUtil.isEmpty(googleRemarketingUrl)) {
                presenter.reportGoogleRemarketing(googleRemarketingUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_success;
    }

    @Override
    public void onClick(View v) {
        // The orders button opens the order list and closes this screen, so back from the list
        // does not return here.
        if (v.getId() == R.id.btn_check_my_orders) {
            startActivity(new Intent(context, OrderListActivity.class));
            finish();
        }
    }

    private void navigateAfterSuccess() {
        // When the presenter wants to show the notification guide, that screen receives the
        // payment-finished flag so it can continue the same choice after the guide.
        if (presenter.shouldShowNotificationGuide(true)) {
            Intent intent = new Intent(context, NotificationsGuideActivity.class);
            intent.putExtra("IS_ORDER_SUCCESS", true);
            intent.putExtra("PAY_FINISH", payFinished);
            startActivity(intent);
        } else {
            // With payment finished, an event with code 8 is posted instead of opening the order
            // list; otherwise the order list is opened.
            if (payFinished) {
                postEvent(new Event(8));
            } else {
                startActivity(new Intent(PayOrderSuccessActivity.this, OrderListActivity.class));
            }
        }
        // Every branch closes this screen, whichever one ran.
        finish();
    }
}
