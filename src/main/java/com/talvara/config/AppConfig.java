package com.talvara.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.talvara.R;
import com.talvara.bean.system.LanguageBean;
import com.talvara.view.activity.payments.PayPalActivity;
import com.talvara.view.activity.payments.WebCollectActivity;
import com.talvara.view.activity.payments.WesternUnionActivity;
import com.talvara.view.activity.payments.WorldPayActivity;
import com.talvara.view.activity.user.PayOrderSuccessActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Build-wide settings. The switches come from system properties read once when this class loads
 * ("talvara.debug", "talvara.sandbox", "talvara.verbose"); each is off unless set to "true".
 */
public final class AppConfig {

    /**
     * Debug build: test pay accounts are shown and analytics use the debug property.
     */
    public static final boolean debugEnabled = Boolean.getBoolean("talvara.debug");

    /**
     * Sends the staging cookie to the shop host.
     */
    public static final boolean sandboxEnabled = Boolean.getBoolean("talvara.sandbox");

    /**
     * Sends the staging cookie to the admin host.
     */
    public static final boolean verboseEnabled = Boolean.getBoolean("talvara.verbose");

    /**
     * Push service application id and key, from "talvara.push.appId" and "talvara.push.appKey".
     */
    public static final String signKey = System.getProperty("talvara.push.appId", "");
    public static final String signSecret = System.getProperty("talvara.push.appKey", "");

    /**
     * Content type of the JSON request bodies.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * The languages the app offers, by language code. English is the default.
     */
    public static final Map<String, LanguageBean> languages;

    /**
     * The payment methods the app can open, by the server's pay_code.
     */
    public static final Map<String, PaymentMethod> paymentMethods;

    static {
        Map<String, LanguageBean> languageMap = new LinkedHashMap<>();
        languageMap.put("en", new LanguageBean(Locale.ENGLISH, "en", "USD", true));
        languageMap.put("es", new LanguageBean(new Locale("es"), "es", "EUR"));
        languageMap.put("ar", new LanguageBean(new Locale("ar"), "ar", "SAR"));
        languages = Collections.unmodifiableMap(languageMap);

        Map<String, PaymentMethod> methodMap = new LinkedHashMap<>();
        methodMap.put("PayPal", new PaymentMethod(R.drawable.ic_pay_paypal, R.drawable.ic_pay_disabled, PayPalActivity.class, false));
        // Fast PayPal opens the same screen, told by IS_PAYPAL_FAST.
        methodMap.put("PayPalQuick", new PaymentMethod(R.drawable.ic_pay_paypal_quick, R.drawable.ic_pay_disabled, PayPalActivity.class, true));
        methodMap.put("WebCollect", new PaymentMethod(R.drawable.ic_pay_webcollect, R.drawable.ic_pay_disabled, WebCollectActivity.class, false));
        methodMap.put("WorldPay", new PaymentMethod(R.drawable.ic_pay_worldpay, R.drawable.ic_pay_disabled, WorldPayActivity.class, false));
        methodMap.put("WesternUnion", new PaymentMethod(R.drawable.ic_pay_western_union, R.drawable.ic_pay_disabled, WesternUnionActivity.class, false));
        // Cash on delivery needs no payment page: the order is placed, so the success page opens.
        methodMap.put("Cod", new PaymentMethod(R.drawable.ic_pay_cod, R.drawable.ic_pay_disabled, PayOrderSuccessActivity.class, false));
        paymentMethods = Collections.unmodifiableMap(methodMap);
    }

    private AppConfig() {
    }

    /**
     * A payment method: its icons and the screen that takes the payment.
     */
    public static final class PaymentMethod {
        private final int enabledIconRes;
        private final int disabledIconRes;
        private final Class<? extends Activity> payActivity;
        private final boolean payPalFast;

        PaymentMethod(@DrawableRes int enabledIconRes, @DrawableRes int disabledIconRes,
                      Class<? extends Activity> payActivity, boolean payPalFast) {
            this.enabledIconRes = enabledIconRes;
            this.disabledIconRes = disabledIconRes;
            this.payActivity = payActivity;
            this.payPalFast = payPalFast;
        }

        @DrawableRes
        public int getEnabledIconRes() {
            return enabledIconRes;
        }

        @DrawableRes
        public int getDisabledIconRes() {
            return disabledIconRes;
        }

        /**
         * Opens the pay screen with the order extras (EXTRA_ORDER_SN, payLink, PAYDATA, ...).
         */
        public void launch(Context context, Bundle extras) {
            Intent intent = new Intent(context, payActivity);
            intent.putExtras(extras);
            if (payPalFast) {
                intent.putExtra("IS_PAYPAL_FAST", true);
            }
            context.startActivity(intent);
        }
    }
}
