/*
 * Runs the PayPal step of checkout on top of the shared payment activity. onCreate reads a
 * fast-pay flag from the launch bundle and logs the screen. When the payment page hands control
 * back, onPayWithParams restores the user session from the encrypted token if the user is logged
 * out. It then forwards the inherited goods list and the two tokens to the checkout screen,
 * records a pay-success analytics event and closes. cancelPay opens the order list only for a
 * logged-in, non-fast payment that has not finished.
 */
package com.talvara.view.activity.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.user.GoodsBean;
import com.talvara.bean.user.UserBean;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.moudel.order.CheckOutOrderActivity;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.natives.DESSecurity;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.util.AppsFlyerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPalActivity extends BasePayActivity<CartPresenter, Void> {
    /**
     * Set once in onCreate; it is forwarded to checkout in onPayWithParams and stops cancelPay
     * from opening the order list.
     */
    private boolean isPayPalFast=false;
    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity)this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false when the launch bundle has no IS_PAYPAL_FAST entry.
        isPayPalFast = getBundle().getBoolean("IS_PAYPAL_FAST",false);
        setTitle(R.string.text_pay_order_title);
        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_paypal))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_paypal))
                .buildScreen();
        setPayAccount("Email:sandbox_buyer@mail.example","Password:<PASSWORD>");
    }

    @Override
    public String getPayUrl() {
        return payLink;
    }

    /**
     * Called when the payment page hands back to the app: restores the user from the
     * encrypted user info if not logged in, then opens the checkout for the selected goods.
     *
     * @param fastPayToken
     * @param token encrypted user info
     * @param payId
     */
    @Override
    public void onPayWithParams(String fastPayToken, String token, String payId) {
        int count = 0;
        String wid = null;
        StringBuilder sb = new StringBuilder();
        // Only a logged-out session is restored from the token; a logged-in user goes straight to
        // building the checkout intent.
        if(!presenter.isLoggedIn()){
            // Runs at most two attempts: first with the token as received, then once URL-decoded.
            // Trace: attempt 1 throws, count is 1, so the token is URL-decoded; attempt 2 throws,
            // count is 2, and the loop ends with the user still logged out while the checkout
            // below still runs.
            do {
                count++;
                try {
                    DESSecurity des = new DESSecurity(false);
                    Logger.debug("shouldOverrideUrlLoading>>>userInfo:"+token);
                    String userInfo = des.decode(token);
                    Logger.debug("shouldOverrideUrlLoading>>>Decode>>userInfo:"+userInfo);
                    JSONObject view_json = new JSONObject(userInfo);
                    UserBean user = new UserBean();
                    user.parseJsonObject(view_json);
                    presenter.saveUser(user);
                    presenter.mergeLocalCart();
                    presenter.isLoginFlag();
                    postEvent(new UserUpdateEvent(user));
                    // Leaves the retry loop on the first successful decode and parse, so a working
                    // token is never URL-decoded.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // retry once with the URL-decoded user info
                if(count < 2){
                    try {
                        token = URLDecoder.decode(token, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

            } while(count < 2);
        }
        // With a null or empty goods list no checkout screen opens, but loading is still hidden,
        // success is tracked with an empty goods string and the activity finishes.
        if (null != goodsList && goodsList.size() > 0) {
            // Joins goods IDs with commas and no trailing comma, e.g. IDs 12 and 34 give "12,34";
            // wid takes the first non-null getWid value in list order.
            for (int i = 0, len = goodsList.size(); i < len; i++) {
                GoodsBean cartInfo = goodsList.get(i);
                sb.append(cartInfo.getGoodsId());
                if (i != len - 1) {
                    sb.append(",");
                }
                if (wid == null) {
                    wid = cartInfo.getWid();
                }
            }
            Intent intent = new Intent(context, CheckOutOrderActivity.class);
            intent.putExtra("selectGoods", sb.toString());
            intent.putExtra("wid", wid);
            // The cart path sends buyNow as the string "0" and number as "-1", whatever the goods
            // list holds.
            int buyNow = 0;
            intent.putExtra("buyNow", buyNow + "");
            intent.putExtra("addressId", presenter.getDefaultAddressId());
            intent.putExtra("number", "-1");
            intent.putExtra("FAST_PAY_TOKEN", fastPayToken);
            intent.putExtra("IS_PAYPAL_FAST", isPayPalFast);
            intent.putExtra("FAST_PAY_ID", payId);
            startActivity(intent);
        }
        hideLoading();
        // Runs whether or not the session restore succeeded, using the joined goods IDs as the
        // content id.
        trackPaySuccess(sb.toString());
        finish();
    }

    /**
     * Fills the AppsFlyer event map from the inherited order fields; the currency is fixed to USD
     * whatever orderAmount holds.
     */
    private void trackPaySuccess(String goodsId){
        Map<String, Object> eventValue=new HashMap<>();
        eventValue.put("af_content_id",goodsId);
        eventValue.put("af_reciept_id", orderSn);
        eventValue.put("af_price", orderAmount);
        eventValue.put("af_content_type", "product");
        eventValue.put("af_payment", payCode);
        eventValue.put("af_revenue", formattedAmount);
        eventValue.put("af_currency","USD");
        AppsFlyerHelper.getInstance().trackEvent(context, "af_pay_success", eventValue);
    }
    @Override
    public void cancelPay() {
        postEvent(new Event(8));
        // All three conditions must hold: an unfinished payment by a logged-in user outside the
        // fast flow; otherwise the activity just finishes.
        if (!payFinished&& presenter.isLoggedIn()&&!isPayPalFast) {
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
