/*
 * Runs the checkout screen. It loads an order summary from the order API and fills in the address,
 * payment options, shipping options, points, coupon, per-warehouse product rows and totals, then
 * creates the order and hands off to a payment launcher. Selection state (selectedPayment,
 * shipping, currencyInfo, couponApplied, usePoints, insuranceChecked) is shared by every refresh
 * step. The server is asked again whenever the address, coupon or points change. Payment, shipping
 * and insurance changes are recomputed locally, in the order currency, then points and coupon,
 * then shipping, then totals, then product rows. Totals are kept as one entry per warehouse,
 * indexed like warOrderList, and the product list builder reads them by that index.
 */
package com.talvara.moudel.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.EmptyUtil;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ToastUtil;
import com.talvara.R;
import com.talvara.base.BaseFragment;
import com.talvara.base.StateLayout;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.product.CommonEntityBean;
import com.talvara.bean.user.AddressBean;
import com.talvara.bean.user.CheckoutTotalPriceNew;
import com.talvara.bean.user.GoodsBean;
import com.talvara.bean.user.PayOrderDetailNewBean;
import com.talvara.bean.user.PayResultNewBean;
import com.talvara.config.AppConfig;
import com.talvara.event.CurrentAddressEvent;
import com.talvara.event.TitleCheckedEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.moudel.order.adapter.CheckoutAdapter;
import com.talvara.moudel.order.adapter.PaymentMethodAdapter;
import com.talvara.remote.ApiClient;
import com.talvara.remote.config.RequestParam;
import com.talvara.remote.config.ResultObserver;
import com.talvara.remote.config.base.NetResult;
import com.talvara.remote.session.AppConfigManager;
import com.talvara.remote.session.CartManager;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.remote.session.UserManager;
import com.talvara.util.AppsFlyerHelper;
import com.fenvatec.library.util.StringUtil;
import com.talvara.view.activity.user.AddAddressActivity;
import com.talvara.view.activity.user.AddressActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.activity.user.SelectCouponsActivity;
import com.talvara.view.dialog.CouponTipsDialog;
import com.talvara.view.dialog.ShippingInsuranceDialog;
import com.talvara.view.dialog.VerifySmsDialog;
import com.talvara.view.widget.CurrencyTextView;
import com.talvara.view.widget.a.ColorDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment for the checkout page; it is also the click listener for the address, shipping, coupon,
 * insurance-help and place-order views registered in setListeners.
 */
public class CheckoutFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Payment currently chosen. It is set by updatePaymentList and by a tap on the payment list,
     * and nulled by showCheckoutError. Its COD flag picks the currency and shipping options, and
     * its pay_code, poundage and fractions_type feed the totals and the order request.
     */
    public PayOrderDetailNewBean.PaymentBean selectedPayment;
    /**
     * Read from the IS_PAYPAL_FAST argument; when true the screen needs a non-empty token or it
     * closes at once, and a created order is launched with the code "PayPalQuick".
     */
    private boolean isPaypalFast=false;
    /**
     * Token from the FAST_PAY_TOKEN argument, sent as payToken on both the detail load and the
     * order creation.
     */
    private String fastPayToken="";
    private String fastPayId;
    /**
     * Shipping options as last accepted by updateShippingList; the field is cleared and refilled
     * there, so callers pass it a copy, never this list itself.
     */
    private List<PayOrderDetailNewBean.ShippingBean> shippingList;
    /**
     * Shipping option in use; chosen by updateShippingList or returned from the shipping picker
     * (request code 100), and required to be non-null and marked optional before an order is
     * placed.
     */
    private PayOrderDetailNewBean.ShippingBean shipping;
    /**
     * Address id sent with each request; an empty or null-like value is sent as "0" by
     * loadPayOrderDetail, and showAddress overwrites it with the id of whatever address the server
     * returns.
     */
    private String addressId="";
    private PayOrderDetailNewBean.AddressBean address;
    /**
     * Passed through unchanged as af_quantity in the AppsFlyer checkout event.
     */
    private String goodsSnAndNumber = "";
    /**
     * One entry per warehouse from the last successful detail load; its order drives both
     * checkoutTotalPriceList and the product list rows.
     */
    private List<PayOrderDetailNewBean.WarOrderBean> warOrderList;
    /**
     * Currency the server supplies for cash-on-delivery; used by updateCurrency only while a COD
     * payment is selected.
     */
    private ExchangeBean codCurrency;
    private ExchangeBean checkCurrency;
    /**
     * Currency used for every displayed price and for the order's currency parameter; resolved by
     * updateCurrency.
     */
    private ExchangeBean currencyInfo;
    private PayOrderDetailNewBean.CouponBean couponBean;
    /**
     * Local flag that a coupon code is to be applied; only while true is couponCode sent to the
     * server and the coupon row shown.
     */
    private boolean couponApplied;
    private String couponCode="";
    private PayOrderDetailNewBean.PointsBean points;
    /**
     * Mirrors the points switch and is sent as use_point; a change triggers a fresh server load.
     */
    private boolean usePoints;
    private PayOrderDetailNewBean orderDetail;
    private int pinTuanFlag;
    private int loadAttempts=0;
    /**
     * Totals, one CheckoutTotalPriceNew per warOrderList entry at the same index; entries for
     * warehouses that are not normal stay unfilled so the indexes still line up.
     */
    private List<CheckoutTotalPriceNew> checkoutTotalPriceList;
    /**
     * Mirrors the insurance switch; only affects the local totals and the insurance order
     * parameter.
     */
    private boolean insuranceChecked=false;
    /**
     * Goods from normal warehouses only, rebuilt on each successful load; used for analytics,
     * coupon selection and the order's select_goods list.
     */
    private List<PayOrderDetailNewBean.GoodListBean> goodsList;
    /**
     * CurrencyManager instance used to format totals with a currency symbol.
     */
    private CurrencyManager apiClient;
    private View view;
    private List<PayOrderDetailNewBean.PaymentBean> paymentList;
    /**
     * Kept so a later create-order response can show an error in it or dismiss it.
     */
    private VerifySmsDialog verifySmsDialog;

    /**
     * Binds the views, reads the launch arguments, sets up both lists and starts the first detail
     * load. The lists are created before the early finish check so later callbacks never see null
     * lists. setListeners runs after both adapters exist because it attaches listeners to them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseEventLogger.builderForContext(getContext()).setScreenName(ResourceUtil.getString(R.string.screen_name_checkout_info)).setScreenClass(ResourceUtil.getString(R.string.screen_name_checkout_info)).buildScreen();

        topView=findView(R.id.top_view);
        bottomContainer=(RelativeLayout)findView(R.id.rl_bottom_container);
        checkoutTotalText=(TextView)findView(R.id.tv_check_out_total);
        checkoutTotalPrice=(CurrencyTextView) findView(R.id.tv_check_out_total_price);
        checkoutButton =(TextView) findView(R.id.tv_check_out);
        bottomAddressText =(TextView)findView(R.id.tv_bottom_address);
        scrollContainer =(NestedScrollView) findView(R.id.slv_container);
        paymentsRecycler =(RecyclerView) findView(R.id.rv_order_payments);
        payOrderTitle =(TextView)findView(R.id.tv_pay_order_title);
        couponTipText=(TextView)findView(R.id.tv_coupon_tip);
        couponTipIcon=(ImageView) findView(R.id.iv_coupons_tips);
        selectCouponIcon=(ImageView) findView(R.id.iv_select_coupons_icon);
        useCouponTip=(TextView)findView(R.id.tv_use_coupon_tip);
        loginPasswordLayout=(TextInputLayout)findView(R.id.til_login_password);
        couponSavePriceContainer=(LinearLayout)findView(R.id.ll_coupons_save_price_container);
        couponSavePrice=(CurrencyTextView) findView(R.id.tv_coupons_save_price);
        pointView=findView(R.id.view_point);
        pointsContainer=(RelativeLayout)findView(R.id.rl_is_use_y_points_container);
        pointsAmount = (TextView)findView(R.id.tv_points_amount);
        pointsBalanceSave=(TextView)findView(R.id.tv_points_balance_save);
        pointsSave=(CurrencyTextView) findView(R.id.tv_points_save);
        pointsSwitch =(SwitchCompat) findView(R.id.sc_points_switch);
        productsRecycler =(RecyclerView) findView(R.id.rv_order_products);
        addressContainer =(RelativeLayout)findView(R.id.rl_address_container);
        addressNextIcon =(ImageView) findView(R.id.iv_address_next);
        addressName =(TextView)findView(R.id.tv_address_name);
        addressPhone =(TextView)findView(R.id.tv_address_phone);
        addressInfo =(TextView)findView(R.id.tv_address_info);
        this.view =findView(R.id.view);
        noAddressContainer =(RelativeLayout)findView(R.id.rl_no_address);
        addAddressButton =(TextView)findView(R.id.tv_add_address);
        viewBottom =findView(R.id.view_bottom);
        insuranceContainer =(LinearLayout)findView(R.id.rl_insurance_container);
        checkoutDesc=(TextView)findView(R.id.tv_check_out_desc);
        checkoutAddNumPrice =(CurrencyTextView) findView(R.id.tv_check_out_add_num_price);
        insuranceHelpIcon =(ImageView) findView(R.id.iv_shipping_insurance_help);
        insuranceSwitch =(SwitchCompat) findView(R.id.sc_insurance_switch);
        shippingContainer =(RelativeLayout)findView(R.id.rl_shipping);
        shippingView =findView(R.id.view_shipping);
        selectCheckBox=(AppCompatCheckBox) findView(R.id.iv_select);
        nextIcon=(ImageView) findView(R.id.iv_next);
        shippingName=(TextView)findView(R.id.tv_shipping_name);
        shippingPrice=(TextView)findView(R.id.tv_shipping_price);
        // The per-line shipping price is kept hidden; only the option name is shown.
        shippingPrice.setVisibility(View.GONE);
        statusContainer =(LinearLayout)findView(R.id.ll_status);
        statusText =(TextView)findView(R.id.tv_status);

        addressId=getArguments().getString("addressId");
        isPaypalFast= getArguments().getBoolean("IS_PAYPAL_FAST");
        fastPayToken=getArguments().getString("FAST_PAY_TOKEN","");
        fastPayId=getArguments().getString("FAST_PAY_ID","");
        goodsSnAndNumber= getArguments().getString("GOODS_SN_AND_NUMBER","");
        pinTuanFlag= getArguments().getInt("is_pin_tuan",0);

        paymentList=new ArrayList<>();
        goodsList=new ArrayList<>();
        shippingList=new ArrayList<>();
        apiClient=CurrencyManager.getInstance();
        checkoutTotalPriceList=new ArrayList<>();
        warOrderList =new ArrayList<>();

        // The fast-pay flow cannot proceed without a token, so the host activity is closed before
        // any views are wired or requests sent.
        if (isPaypalFast && EmptyUtil.isEmpty((CharSequence) fastPayToken)) {
            getActivity().finish();
            return;
        }

        // Nested scrolling is turned off so the list scrolls with the outer NestedScrollView
        // instead of on its own.
        paymentsRecycler.setNestedScrollingEnabled(false);
        paymentsRecycler.addItemDecoration(new ColorDividerItemDecoration(R.color.color_e5e5e5, ResourceUtil.getDimensionPixelSize(R.dimen.dp_0_5), 1));
        paymentsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paymentAdapter=new PaymentMethodAdapter(this);
        paymentsRecycler.setAdapter(paymentAdapter);

        productAdapter=new CheckoutAdapter(getContext());
        productsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecycler.setNestedScrollingEnabled(false);
        productsRecycler.setAdapter(productAdapter);

        setListeners();

        // First load shows the state layout's loading view, not a dialog, and does not keep any
        // previous payment selection since none exists.
        loadPayOrderDetail(false,false);

    }

    /**
     * Requests the order summary with the current address, coupon, points and currency, and on
     * success hands it to handlePayOrderResult. isShowDialog chooses a loading dialog over the
     * full-page loading state. retainPreviousSelectedPayment is passed on to both
     * updatePaymentList and updateShippingList; callers pass true when only the coupon or points
     * changed, and false after an address change or an error retry.
     */
    private void loadPayOrderDetail(boolean isShowDialog,final boolean retainPreviousSelectedPayment){
        RequestParam requestParam=new RequestParam();
        requestParam.put("isPaypalFast",isPaypalFast ? 1 : 0);
        // The coupon code is sent only while couponApplied is true, so clearing the flag alone
        // removes the coupon from the next request.
        requestParam.put("coupon_code",couponApplied?couponCode:"");
        requestParam.put("address_id",StringUtil.isNotNullOrNull(addressId)?addressId:"0");
        requestParam.put("payToken",fastPayToken);
        requestParam.put("use_point",usePoints?1:0);
        requestParam.put("is_pin_tuan",pinTuanFlag);
        requestParam.put("currency", CurrencyManager.getInstance().getRateName());

        // Start of the load-time measurement sent to Google Analytics on success.
        final long startTime =System.currentTimeMillis();

        ApiClient. getOrderApi().getPayOrderDetail(requestParam.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResultObserver<NetResult<PayOrderDetailNewBean>>(getContext(),isShowDialog,PayOrderDetailNewBean.class) {

                    // Uses the base dialog only when requested; otherwise the whole page switches
                    // to its loading state.
                    @Override
                    public void showLoading() {
                        if(showDialog){
                            super.showLoading();
                        }else{
                            stateLayout.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(NetResult<PayOrderDetailNewBean> response) {
                        long endTime =System.currentTimeMillis();
                        GoogleAnalyticsHelper.getInstance().sendTimingInterval("Checkout Load Time",
                                "Checkout Load Time", "Order Load Time", endTime-startTime);

                        if (response.isSuccess()) {
                            handlePayOrderResult(response, retainPreviousSelectedPayment);
                        } else if (response.statusCode ==202) {
                            couponApplied =false;
                            new AlertDialog.Builder(CheckoutFragment.this.getContext()).setMessage(response.message).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    couponApplied =false;
                                    couponCode="";
                                    loadPayOrderDetail(true, true);
                                }
                            }).create().show();
                        } else {
                            ToastUtil.showShortToast(response.message);
                            stateLayout.showError();
                        }
                    }

                    // Network or parse failures show the error state, whose retry button is wired
                    // in setListeners.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        stateLayout.showError();
                    }

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                    }
                });
    }

    /**
     * Shows the content state, then branches on the response flag. Flags 1 to 6 leave checkout
     * blocked with the server message. Flag 1 also switches to the no-address view. Any other flag
     * stores the result and applies it, then reports checkout step 1, but only when the result is
     * non-null.
     */
    private void handlePayOrderResult(NetResult<PayOrderDetailNewBean> response, boolean retainPreviousSelectedPayment) {
        stateLayout.showContent();
        switch (response.flag) {
            case 1:
                addressContainer.setVisibility(View.GONE);
                noAddressContainer.setVisibility(View.VISIBLE);
                showCheckoutError(response.message);
                break;
            case 2:
                showCheckoutError(response.message);
                break;
            case 3:
                showCheckoutError(response.message);
                break;
            case 4:
                showCheckoutError(response.message);
                break;
            case 5:
                showCheckoutError(response.message);
                break;
            case 6:
                showCheckoutError(response.message);
                break;
            default:
                orderDetail = response.result;
                if (orderDetail != null) {
                    applyOrderDetail(retainPreviousSelectedPayment);
                    trackCheckoutStep(1);
                }
                 break;
        }
    }

    /**
     * Puts the page into a blocked state. It shows the message, disables ordering, clears
     * insurance, points, coupon, payment and shipping, and sets prices to zero. If currencyInfo is
     * not yet known, the zero amounts fall back to setCurrency. Calling setChecked(false) on a
     * switch that is on fires its listener: the insurance switch recomputes totals, and the points
     * switch starts another detail load.
     */
    private void showCheckoutError(String message) {
        try {
            statusContainer.setVisibility(View.VISIBLE);
            checkoutButton.setEnabled(false);
            insuranceSwitch.setEnabled(false);
            insuranceSwitch.setChecked(false);
            insuranceChecked=false;

            if(currencyInfo!=null){
                checkoutAddNumPrice.setPrice(0.00d, currencyInfo);
            }else {
                checkoutAddNumPrice.setCurrency(0.00d);
            }

            pointsSwitch.setEnabled(false);
            pointsSwitch.setChecked(false);
            points =null;
            usePoints=false;
            pointView.setVisibility(View.GONE);
            pointsContainer.setVisibility(View.GONE);

            useCouponTip.setClickable(false);
            selectCouponIcon.setClickable(false);
            couponSavePriceContainer.setClickable(false);
            couponBean =null;
            couponApplied =false;
            couponSavePriceContainer.setVisibility(View.GONE);

            paymentsRecycler.setVisibility(View.GONE);
            selectedPayment=null;
            shipping=null;
            shippingContainer.setVisibility(View.GONE);
            shippingView.setVisibility(View.GONE);

            statusText.setText(message);

            if(currencyInfo!=null){
                checkoutTotalPrice.setPrice(0.00d, currencyInfo);
            }else {
                checkoutTotalPrice.setCurrency(0.00d);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies a fresh summary in a fixed order. Payment comes first because the currency depends
     * on whether it is COD. Currency comes next because points, coupon and totals are shown in it.
     * Shipping follows, with its options filtered by the chosen payment. Then points and coupon,
     * then warehouses and goods, then totals, then product rows. Any exception stops the remaining
     * steps and is only printed.
     */
    private void applyOrderDetail(boolean retainPreviousSelectedPayment){

        try {
            // Each server currency is replaced only when present, so an absent one leaves the
            // value from an earlier load in place.
            if(orderDetail!=null && orderDetail.currency_list!=null && orderDetail.currency_list.currency_cod!=null){
                codCurrency=orderDetail.currency_list.currency_cod;
            }

            if(orderDetail!=null && orderDetail.currency_list!=null && orderDetail.currency_list.currency_check!=null){
                checkCurrency=orderDetail.currency_list.currency_check;
            }

            address=orderDetail.address;
            showAddress(address);

            updatePaymentList(orderDetail.getPayment(),retainPreviousSelectedPayment);

            updateCurrency();

            updateShippingList(orderDetail.shipping,retainPreviousSelectedPayment);

            updatePointsAndCoupon();

            warOrderList.clear();
            warOrderList.addAll(orderDetail.war_order_list);

            goodsList.clear();
            // Only goods from normal warehouses go into goodsList, so coupons, analytics and the
            // order request ignore goods whose warehouse is not normal.
            if(warOrderList.size() > 0){
                for (PayOrderDetailNewBean.WarOrderBean warOrderBean : warOrderList) {
                    if(warOrderBean.getIsNormalWid()) {
                        goodsList.addAll(warOrderBean.goods_list);
                    }
                }
            }

            // Checkout is enabled only when the server offered at least one payment and one
            // shipping option; otherwise the page is blocked with the address_no_support message,
            // which also clears the payment and shipping just chosen.
            if(paymentList.size()>0 && shippingList.size()>0){

                statusContainer.setVisibility(View.GONE);
                checkoutButton.setEnabled(true);
                insuranceSwitch.setEnabled(true);
                pointsSwitch.setEnabled(true);
                useCouponTip.setClickable(true);
                couponSavePriceContainer.setClickable(true);
                selectCouponIcon.setClickable(true);
                paymentsRecycler.setVisibility(View.VISIBLE);
                shippingContainer.setVisibility(View.VISIBLE);
                shippingView.setVisibility(View.VISIBLE);

                // Totals are rebuilt only here in the enabled branch, so refreshProductList adds
                // total rows only under the same both-lists-non-empty condition.
                updateTotalPrice();
            }else {
                showCheckoutError(getContext().getResources().getString(R.string.address_no_support));
            }

            refreshProductList();

            // A count other than "0" gets the formatted can_use_coupon_num text; a null-like or
            // "0" count shows the plain coupon-select text.
            if(StringUtil.isNotNullOrNull(orderDetail.can_use_coupon_num) &&  !"0".equals(orderDetail.can_use_coupon_num)){
                useCouponTip.setText(Html.fromHtml(getString(R.string.can_use_coupon_num,orderDetail.can_use_coupon_num)));
            }else {
                useCouponTip.setText(getString(R.string.text_select_coupons));
            }

            trackCheckoutProgress("checkout_progress");

            trackAppsFlyerCheckout();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the display currency. The COD currency wins when the selected payment is COD and the
     * server sent one, then the checkout currency, then the exchange loaded by CurrencyManager.
     * For example, with a COD payment selected but no currency_cod in the response, the checkout
     * currency is used.
     */
    private void updateCurrency() {

        try {
            if (selectedPayment != null && selectedPayment.getIsCodPayment() && codCurrency != null) {
                currencyInfo = codCurrency;
            } else if (checkCurrency != null) {
                currencyInfo = checkCurrency;
            } else {
                currencyInfo = CurrencyManager.getInstance().loadExchange();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends af_process_to_pay only when a payment is selected. The price is the sum of all
     * warehouse totals and the currency is always "USD".
     */
    private void trackAppsFlyerCheckout() {
        try {
            if (selectedPayment != null) {
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("af_content_type", selectedPayment.pay_code);
                eventValues.put("af_content_id",goodsList);
                eventValues.put("af_currency", "USD");
                eventValues.put("af_price", CheckoutTotalPriceNew.getAllWareHourseTotalPayablePrice(checkoutTotalPriceList));
                eventValues.put("af_quantity", goodsSnAndNumber);

                AppsFlyerHelper.getInstance().trackEvent(getActivity(), "af_process_to_pay", eventValues);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs a checkout-step-2 event with goods, coupon, grand total, shipping fee and payment code.
     * It is called with "checkout_progress" after each applied load and with "set_checkout_option"
     * after a payment tap.
     */
    void trackCheckoutProgress(final String event) {
        try {
            FirebaseEventLogger.builderForContext(getContext()).setItemBundles(goodsList).setCoupon((Object) couponCode)
                    .setValue(CheckoutTotalPriceNew.getAllWareHourseTotalPayablePrice(checkoutTotalPriceList)).setCheckoutStep(2)
                    .setShipping(shipping == null ? 0.00d : shipping.shipping_fee).setCheckoutOption(selectedPayment == null ? "" : selectedPayment.pay_code)
                    .setEventName(event)
                    .build();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the insurance amount and the points and coupon rows from orderDetail in currencyInfo,
     * so updateCurrency must run first. The points row appears only when both the saving and the
     * point count are above zero. The coupon row appears only when the server returned a coupon
     * and couponApplied is still set. Otherwise couponBean is dropped so the order request sends
     * no coupon code.
     */
    private void updatePointsAndCoupon() {

        checkoutAddNumPrice.setPrice(orderDetail.insurance,currencyInfo);

        points=orderDetail.points;
        if (points !=null && points.save>0 && points.points>0){
            pointsAmount.setText(NumberUtil.formatNumber(Integer.valueOf(points.points)));
            // Savings are rounded half up for display, so 1.005 is shown as 1.01 at two decimals.
            pointsSave.setPriceRounded(points.save, currencyInfo, RoundingMode.HALF_UP);

            pointView.setVisibility(View.VISIBLE);
            pointsContainer.setVisibility(View.VISIBLE);

        }else {

            pointView.setVisibility(View.GONE);
            pointsContainer.setVisibility(View.GONE);
        }

        couponBean =orderDetail.coupon;
        if (couponBean !=null && couponApplied) {
            couponSavePriceContainer.setVisibility(View.VISIBLE);
            TextUtils.isEmpty(couponBean.code);
            useCouponTip.setVisibility(View.GONE);
            couponSavePrice.setPriceRounded(couponBean.save, currencyInfo, RoundingMode.HALF_UP);
        }else {
            couponSavePriceContainer.setVisibility(View.GONE);
            useCouponTip.setVisibility(View.VISIBLE);
            clearCouponState();
            couponBean =null;
        }

    }

    /**
     * Rebuilds the product list from warOrderList and passes the adapter the current payment and
     * currency. Each warehouse adds a 272 entry with its goods, then 274 with the whole list when
     * it has more than one item, or 273 with its single item. The 273 branch expects at least one
     * item. When payment and shipping lists are both non-empty, it also adds a total or notice
     * row. With two warehouses, the first normal with three goods and the second not normal with
     * wid "1" and one good, the result is 272, 274, 276, 272, 273, 275 (saudi_no_support).
     */
    private void refreshProductList() {

        productAdapter.setPayment(selectedPayment);
        productAdapter.setCurrency(currencyInfo);

        List<CommonEntityBean> list = new ArrayList();
        list.clear();
    
        // item view types of CheckoutAdapter
        for( int i=0;i<warOrderList.size();i++){
            PayOrderDetailNewBean.WarOrderBean warOrderBean =warOrderList.get(i);
            List<PayOrderDetailNewBean.GoodListBean> goodList =warOrderBean.goods_list;

            list.add(createEntity(272,goodList));
      
            if(goodList.size()>1){
                list.add(createEntity(274,goodList));
              
            }else {
                list.add(createEntity(273,goodList.get(0)));
              
            }
          
            if(shippingList.size() > 0 && paymentList.size() > 0){
                if(warOrderList.size() > 1){
                    // With several warehouses a normal one gets a 276 total row, guarded against a
                    // totals list shorter than warOrderList; any other gets a 275 notice whose
                    // text depends on whether its wid is "1".
                    if(warOrderBean.getIsNormalWid() && i < checkoutTotalPriceList.size()){
                        list.add(createEntity(276,checkoutTotalPriceList.get(i)));

                    } else {
                        if("1".equals(warOrderBean.wid)){
                            list.add(createEntity(275,getContext().getString(R.string.saudi_no_support)));

                        }else {
                            list.add(createEntity(275,getContext().getString(R.string.global_no_support)));

                        }
                    }
                }

                // A single normal warehouse gets a 277 total row; this reads
                // checkoutTotalPriceList by index without a size check, so updateTotalPrice must
                // already have run for the same warOrderList.
                if(warOrderList.size() <=1 && warOrderBean.getIsNormalWid()){
                    list.add(createEntity(277,checkoutTotalPriceList.get(i)));
                }
            }
        }

        // Passes the adapter a rounding flag that is set whenever more than one warehouse is
        // shown.
        productAdapter.setHideRounding(warOrderList.size()>1);
        productAdapter.setItems(list);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps a payload with the adapter view-type id it should be shown as.
     */
    public <T> CommonEntityBean<T> createEntity(int id,T obj){
        return new CommonEntityBean<T>(id,obj);
    }

    /**
     * Recomputes one CheckoutTotalPriceNew per warehouse and shows the grand total with the
     * currency symbol, so currencyInfo must be non-null. Normal warehouses get shipping fee,
     * payment poundage, activity saving and fractions type. Insurance, coupon and points savings
     * are added only when their switch or flag is on. Other warehouses get an empty entry so
     * indexes match warOrderList. A single warehouse is expanded, and several are collapsed.
     */
    private void updateTotalPrice() {

        checkoutTotalPriceList.clear();
        for(int i=0;i<warOrderList.size();i++){
            PayOrderDetailNewBean.WarOrderBean warOrderBean =warOrderList.get(i);
            CheckoutTotalPriceNew checkoutTotalPriceNew=new CheckoutTotalPriceNew();
            if(warOrderBean.getIsNormalWid()){
                checkoutTotalPriceNew.setCurrencyInfoBean(currencyInfo);
                checkoutTotalPriceNew.setShippingCostPrice(shipping==null?0.0D:shipping.shipping_fee);
                checkoutTotalPriceNew.setCodCostPrice(selectedPayment==null?0.0D:selectedPayment.poundage);
                checkoutTotalPriceNew.setSavePrice(warOrderBean.active_save);
                checkoutTotalPriceNew.setFractionsType(selectedPayment!=null?selectedPayment.fractions_type:"0");
                checkoutTotalPriceNew.setShippingInsurancePrice(insuranceChecked?warOrderBean.insurance:0.0D);
                checkoutTotalPriceNew.setCouponPrice(couponApplied?warOrderBean.coupon_save:0.0D);
                checkoutTotalPriceNew.setPointsTotalPrice(usePoints?warOrderBean.point_save:0.0D);
                checkoutTotalPriceNew.setProductTotalPrice(warOrderBean.goods_list);

                if(warOrderList.size()<=1){
                    checkoutTotalPriceNew.isExpand =true;
                }else {
                    checkoutTotalPriceNew.isExpand =false;
                }
                checkoutTotalPriceNew.calculationOrderTotalPayablePrice();
            }
            checkoutTotalPriceList.add(checkoutTotalPriceNew);
        }
        checkoutTotalPrice.setText(apiClient.formatWithSymbol(currencyInfo.getSymbol(), CheckoutTotalPriceNew.getAllWareHourseTotalPayablePrice(checkoutTotalPriceList)));
    }

    /**
     * Refills the shipping list from the given list, which callers pass as a copy because the
     * field is cleared first. Each option is first marked optional or not for the selected
     * payment. The current choice is kept only when indexOf finds it and
     * retainPreviousSelectedPayment is true. Otherwise the first optional option is taken, or the
     * first option if none is optional. The shipping row is shown only when a choice exists.
     */
    private void updateShippingList(List<PayOrderDetailNewBean.ShippingBean> shippingList, boolean retainPreviousSelectedPayment) {

        this.shippingList.clear();
        if(shippingList!=null && shippingList.size()>0){
            for (int i=0;i<shippingList.size();i++){

                // The COD test here compares pay_code to "Cod" exactly, unlike updateCurrency and
                // onPlaceOrder, which use getIsCodPayment.
                if(selectedPayment!=null && "Cod".equals(selectedPayment.pay_code)){
                    setOptionalShipping(shippingList.get(i),true);
                }else {
                    setOptionalShipping(shippingList.get(i),false);
                }
            }

            if(shippingList.indexOf(this.shipping)==-1  ||  retainPreviousSelectedPayment==false){
                this.shipping=null;
                for (int i=0;i<shippingList.size();i++){
                    if(shippingList.get(i).isOptionalShipping){
                        this.shipping=shippingList.get(i);
                        break;
                    }
                }

                if(this.shipping==null){
                    this.shipping =shippingList.get(0);
                }
            }
            this.shippingList.addAll(shippingList);
        }
  
        if(this.shippingList.size()>0){
            if(shipping!=null){
                shippingContainer.setVisibility(View.VISIBLE);
                shippingView.setVisibility(View.VISIBLE);
                shippingName.setText(shipping.ship_name+" ("+shipping.ship_desc+")");
            }else {
                shippingContainer.setVisibility(View.GONE);
                shippingView.setVisibility(View.GONE);
            }
        }else {
            shippingContainer.setVisibility(View.GONE);
            shippingView.setVisibility(View.GONE);
        }
    }

    /**
     * With COD, only the option whose id is "5" is optional; without COD, every option except "5"
     * is. For example, with COD ids "5" and "3" become true and false; without COD they become
     * false and true.
     */
    private void setOptionalShipping(PayOrderDetailNewBean.ShippingBean shippingBean,boolean iscod){

        if("5".equals(shippingBean.id)){
            shippingBean.isOptionalShipping=iscod;
        }else {
            shippingBean.isOptionalShipping=!iscod;
        }
    }

    private PaymentMethodAdapter paymentAdapter;
    /**
     * Refills the payment list and re-picks the selection unless the previous one can be kept. It
     * is kept only when it exists, is still in the new list, is still optional and
     * retainPreviousSelectedPayment is true. Otherwise the first optional payment wins, or the
     * first payment if none is optional. With payments A (not optional) and B (optional) and no
     * prior choice, B is selected. An empty or null list leaves selectedPayment unchanged and
     * clears the adapter.
     */
    private void updatePaymentList(List<PayOrderDetailNewBean.PaymentBean> pays, boolean retainPreviousSelectedPayment) {

        paymentList.clear();
        if(pays!=null && pays.size()>0){
            if (selectedPayment == null  || pays.indexOf(selectedPayment) == -1 || !selectedPayment.getIsOptional() || retainPreviousSelectedPayment==false) {
                selectedPayment=null;
                for (int i=0;i<pays.size();i++){
                    if(pays.get(i).getIsOptional()){
                        selectedPayment=pays.get(i);
                        break;
                    }
                }

                if(selectedPayment==null){
                    selectedPayment =pays.get(0);
                }
            }
            paymentList.addAll(pays);
        }

        paymentAdapter.setItems(paymentList);
        paymentAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the address card and the bottom summary, or shows the no-address view for null. It
     * also takes addressId from the bean, so later requests follow the server's address. Both
     * texts list the optional second street line first, then street, city, state and country. Only
     * the card text ends with the zip code.
     */
    void showAddress(PayOrderDetailNewBean.AddressBean address) {
        if(address!=null){
            String city;

            addressContainer.setVisibility(View.VISIBLE);
            noAddressContainer.setVisibility(View.GONE);
            addressId=address.address_id;

            addressName.setText(address.first_name + "  " + address.last_name);

            if (TextUtil.isNullString(address.phone_head)) {
                addressPhone.setText(address.phone);
            } else {
                addressPhone.setText(address.phone_head + address.phone);
            }

            city=(TextUtil.isEmpty(address.streetmore)?"":address.streetmore+", ")+address.street+", "+address.city+", "+address.state+", "+address.country;
            city=city+", "+address.zip;
            addressInfo .setText(city);

            bottomAddressText.setText((TextUtil.isEmpty(address.streetmore)?"":address.streetmore+", ")+address.street+", "+address.city+", "+address.state+", "+address.country);

        }else {
            addressContainer.setVisibility(View.GONE);
            noAddressContainer.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Wires the error retry button, the two switches, payment taps, product list taps and this
     * fragment's onClick for the tappable rows. It must run after the adapters are created.
     */
    private void setListeners() {

        // state 4 is the error state view
        stateLayout.getStateView(StateLayout.STATE_ERROR).findViewById(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only with a network connection; it reloads with a dialog and picks
                // payment and shipping afresh.
                if (NetworkUtil.checkNetworkAndNotify(true)) {
                    loadPayOrderDetail(true,false);

                    FirebaseEventLogger.builderForContext(getContext()).setContentType("Checkout retry")
                            .setEventName("select_content")
                            .build();
                }
            }
        });

        // Insurance is applied locally: totals and product rows are recomputed with no server
        // call.
        insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                insuranceChecked=isChecked;
                updateTotalPrice();
                refreshProductList();

                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_insurance")
                        .putExtra("insurance", Boolean.valueOf(insuranceChecked))
                        .setEventName("checkout_insurance")
                        .build();
            }
        });

        // Points change the server's figures, so the summary is reloaded while keeping the chosen
        // payment and shipping.
        pointsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()  {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                usePoints=isChecked;
                loadPayOrderDetail(true,true);

                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_use_point")
                        .putExtra("point", Boolean.valueOf(usePoints))
                        .setEventName("checkout_use_point")
                        .build();
            }
        });

        // A payment tap re-runs the local chain in dependency order. Currency comes first, then
        // the points and coupon amounts shown in it, then shipping re-marked for COD or non-COD
        // with retain false so a fitting option is re-picked. Totals and product rows follow, then
        // the tracking event. The shipping list is copied because updateShippingList clears the
        // field before reading its argument.
        paymentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if(paymentList.size()>0){
                    selectedPayment = paymentList.get(position);
                    String paymentCode =selectedPayment.pay_code;
                    FirebaseEventLogger.builderForContext(getContext()).setContentType("Checkout_"+paymentCode)
                            .setEventName("select_content")
                            .build();
                    paymentAdapter.notifyDataSetChanged();

                    updateCurrency();

                    updatePointsAndCoupon();

                    List<PayOrderDetailNewBean.ShippingBean> shippingBeanList=new ArrayList<>();
                    shippingBeanList.clear();
                    shippingBeanList.addAll(shippingList);

                    updateShippingList(shippingBeanList,false);

                    updateTotalPrice();

                    refreshProductList();

                    trackCheckoutProgress("set_checkout_option");
                }
            }
        });

        scrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if(addressContainer.getVisibility()==View.VISIBLE){
                    v.getScrollY();
                }
            }
        });

        productAdapter.setListener(new CheckoutAdapter.CheckoutListener() {

            @Override
            public void onSubtotalToggled(int groupPosition) {
            }

            // Opens the full product list with the warehouse's goods and the current currency; an
            // empty or null list does nothing.
            @Override
            public void onProductsClicked(List<PayOrderDetailNewBean.GoodListBean> goodLists) {
                if(goodLists!=null && goodLists.size()>0){
                    Intent intent=new Intent(getContext(),OrderProductListsActivity.class);
                    intent.putExtra("good_list_data",(Serializable)goodLists);
                    intent.putExtra("extra_currency_bean",(Parcelable)currencyInfo);
                    startActivity(intent);
                }
            }
        });

        shippingContainer.setOnClickListener(this);
        insuranceHelpIcon.setOnClickListener(this);
        couponTipIcon.setOnClickListener(this);
        selectCouponIcon.setOnClickListener(this);
        useCouponTip.setOnClickListener(this);
        couponSavePriceContainer.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);

    }

    private RelativeLayout bottomContainer;
    private TextView checkoutTotalText;
    private CurrencyTextView checkoutTotalPrice;
    private TextView checkoutButton;
    private TextView bottomAddressText;
    private NestedScrollView scrollContainer;
    private RecyclerView paymentsRecycler;
    private TextView payOrderTitle;
    private TextView couponTipText;
    private ImageView couponTipIcon;
    private TextView useCouponTip;
    private ImageView selectCouponIcon;
    private  TextInputLayout loginPasswordLayout;
    private LinearLayout couponSavePriceContainer;
    private CurrencyTextView couponSavePrice;
    private View pointView;
    private RelativeLayout pointsContainer;
    private TextView pointsAmount;
    private TextView pointsBalanceSave;
    private CurrencyTextView pointsSave;
    private SwitchCompat pointsSwitch;
    private RecyclerView productsRecycler;
    private CheckoutAdapter productAdapter;
    private RelativeLayout addressContainer;
    private ImageView addressNextIcon;
    private TextView addressName;
    private TextView addressPhone;
    private TextView addressInfo;
    private RelativeLayout noAddressContainer;
    private TextView addAddressButton;
    private View viewBottom;
    private LinearLayout insuranceContainer;
    private TextView checkoutDesc;
    private CurrencyTextView checkoutAddNumPrice;
    private ImageView insuranceHelpIcon;
    private SwitchCompat insuranceSwitch;
    private RelativeLayout shippingContainer;
    private View shippingView,topView;
    private AppCompatCheckBox selectCheckBox;
    private ImageView nextIcon;
    private TextView shippingName;
    private TextView shippingPrice;
    private LinearLayout statusContainer;
    private TextView statusText;

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_out_order;
    }

    /**
     * Routes taps by view id. The coupon views open the coupon picker with request code 7. The
     * address card opens the address list with code 1, and add address uses code 8. The shipping
     * row opens the shipping picker with code 100, passing the options, currency and current
     * choice. The checkout button places the order. The two help icons open non-cancelable
     * dialogs.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_coupons_tips:

                CouponTipsDialog couponTipsDialog = new CouponTipsDialog();
                couponTipsDialog.setCancelable(false);
                couponTipsDialog.show(getFragmentManager(), "alertDialog");

                break;

            case R.id.ll_coupons_save_price_container:
            case R.id.iv_select_coupons_icon:
            case R.id.tv_use_coupon_tip:

                Intent couponsIntent = new Intent(getContext(), SelectCouponsActivity.class);
                couponsIntent.putExtra("ORDER_GOODS_LIST",(Serializable) goodsList);
                couponsIntent.putExtra("usedCode", couponCode);
                startActivityForResult(couponsIntent, 7);

                break;
            case R.id.iv_shipping_insurance_help:

                ShippingInsuranceDialog dialog = new ShippingInsuranceDialog();
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "shippingAlertDialog");

                break;

            // This branch only checks the network and does nothing further.
            case R.id.tv_use_button:
                if (!NetworkUtil.checkNetwork(true)) {
                    return;
                }
                break;

            case R.id.rl_address_container:
                Intent addressIntent = new Intent(getContext(), AddressActivity.class);
                addressIntent.putExtra("OPERATE_STATUS", 1);
                addressIntent.putExtra("ADDRESS_ID", addressId);
                startActivityForResult(addressIntent, 1);

                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_address")
                        .setEventName("checkout_address")
                        .build();

                break;
            case R.id.tv_add_address:

                Intent intent2 = new Intent(getContext(), AddAddressActivity.class);
                startActivityForResult(intent2, 8);

                break;
            case R.id.rl_shipping:

                Intent shippingIntent = new Intent(getContext(), OrderShippingActivity.class);
                shippingIntent.putExtra("order_shipping",(Serializable)shippingList);
                shippingIntent.putExtra("extra_currency_bean",(Parcelable)currencyInfo);
                shippingIntent.putExtra("order_current_shipping",shipping);
                startActivityForResult(shippingIntent, 100);


                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_shipping")
                        .setEventName("checkout_shipping")
                        .build();
                break;
                
            case R.id.tv_check_out:
                onPlaceOrder();

                break;
        }
    }

    /**
     * Checks a chain of guards before creating the order. It needs a network connection and a
     * logged-in user; otherwise it opens login. It then needs a real shipping and payment, where
     * an id of "-1" counts as none, plus an address, a COD payment that is optional, and a
     * shipping option marked optional. A COD order is refused when the server sent a blacklist
     * tip. Otherwise it must pass SMS verification first. Every other payment creates the order at
     * once with an empty code.
     */
    private void onPlaceOrder() {

        if (!NetworkUtil.checkNetwork(true)) {
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            if (shipping == null || "-1".equals(shipping.id) || selectedPayment == null || "-1".equals(selectedPayment.pay_id)) {
                ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_choose_shipping_or_payment));
                return;
            } else {
                if (address == null) {
                    ToastUtil.showShortToast(getString(R.string.fill_shipping_address));

                    return;
                }

                if (selectedPayment.getIsCodPayment() && !selectedPayment.getIsOptional()) {
                    ToastUtil.showShortToast(selectedPayment.pay_help);
                    return;
                }

                if (!shipping.isOptionalShipping) {
                    ToastUtil.showShortToast(ResourceUtil.getString(R.string.text_choose_shipping_or_payment));
                    return;
                }

                if (selectedPayment.getIsCodPayment() && selectedPayment.getIsOptional()) {

                    if (orderDetail != null && StringUtil.isNotNullOrNull(orderDetail.cod_black_list_tip)) {
                        new AlertDialog.Builder(getContext()).setMessage(orderDetail.cod_black_list_tip).setPositiveButton(R.string.dialog_ok, null).create().show();
                        return;
                    }

                    // The price shown in the SMS dialog is the formatted total text, while
                    // setOrderPrice gets the numeric grand total.
                    String totalPrice = checkoutTotalPrice.getText().toString();

                    String phone="";
                    // Phone is built as "+" plus country code, a space, then the optional phone
                    // head and the number.
                    if (TextUtil.isNullString(address.phone_head)) {
                        phone="+"+address.code+" "+address.phone;
                    } else {
                        phone="+"+address.code+" "+address.phone_head + address.phone;
                    }
                    String addressInfo=address.country+"-"+address.state+"-"+address.city+"-"+address.street+"-"+address.streetmore;
                    String receiver=address.first_name+" "+address.last_name;

                    verifySmsDialog= (VerifySmsDialog) ((VerifySmsDialog.Builder) VerifySmsDialog.newBuilder(getContext(),getFragmentManager())
                            .setTotalPrice(totalPrice)
                            .setTag("VerifySMSDialog"))
                            .setAddressId(addressId)
                            .setPhone(phone)
                            .setAddress(addressInfo)
                            .setReceiver(receiver)
                            .setOrderPrice(CheckoutTotalPriceNew.getAllWareHourseTotalPayablePrice(checkoutTotalPriceList))
                            .setCurrency(currencyInfo!=null? currencyInfo.getCode():"")
                            .show();

                    verifySmsDialog.setVerifyListener(new VerifySmsDialog.OnVerifyCodeListener() {
                        @Override
                        public void onVerifyCode(String code) {
                            // The order is created only for a non-empty code and while the dialog
                            // is still attached, so a code arriving after the dialog is gone is
                            // ignored.
                            if (!TextUtil.isEmpty(code) && verifySmsDialog.isAdded()) {
                                createOrder(code);
                            }
                        }
                    });
                } else {
                    createOrder("");
                }


            }
        }
    }

    /**
     * Builds and sends the create-order request. It covers payment, shipping, insurance, address,
     * goods ids joined by commas, currency, fast-pay data, SMS code, coupon and points, plus
     * attribution values from AppConfigManager. currencyInfo must be non-null here. The checkout
     * button is made unclickable until a response arrives, so repeated taps cannot send duplicate
     * orders.
     */
    private void createOrder(String code) {
        RequestParam params = new RequestParam();
        params.put("pay_code", selectedPayment == null ? "" : selectedPayment.pay_code);
        params.put("shipping_id", shipping == null ? "" : shipping.id);
        params.put("tracking", "0");
        params.put("insurance", insuranceChecked ? "1" : "0");
        params.put("address_id", addressId);
        StringBuilder goodSn = new StringBuilder();
        // Joins goods ids with commas and no trailing comma; ids 11, 12 and 13 give "11,12,13",
        // and an empty list gives "".
        for (int i = 0; i < goodsList.size(); i++) {

            PayOrderDetailNewBean.GoodListBean goodsBean = goodsList.get(i);
            if (i != (goodsList.size() - 1)) {
                goodSn.append(goodsBean.goods_id).append(",");
            } else {
                goodSn.append(goodsBean.goods_id);
            }
        }
        params.put("select_goods", goodSn.toString());
        params.put("currency", currencyInfo.getCode());
        params.put("PayerID", fastPayId);
        params.put("payToken", fastPayToken);
        params.put("isPaypalFast", isPaypalFast ? 1 : 0);
        params.put("code", code);
        // The coupon is sent only when it is both applied and confirmed by the last server
        // response.
        params.put("coupon_code", couponApplied && couponBean != null ? couponBean.code : "");
        params.put("tax_id", "");
        params.put("is_pin_tuan", pinTuanFlag);

        params.put("use_point", usePoints ? "1" : "0");
        params.put("lkid", AppConfigManager.getInstance().getFbLinkId());

        String channel = AppConfigManager.getInstance().getDeepLinkSource();
        if (!TextUtil.isEmpty(channel)) {
            params.put("channel", channel);
        }
        // 2592000000 ms is 30 × 86,400,000 ms; the campaign values are added only while less than
        // that has passed since the stored update time.
        long time = AppConfigManager.getInstance().getAppUpdateTime();
        // attribution is sent for 30 days
        if (System.currentTimeMillis() - time < 2592000000L) {
            params.put("campaign", AppConfigManager.getInstance().getCampaign());
            params.put("media_source", AppConfigManager.getInstance().getMediaSource());
            params.put("link_id", AppConfigManager.getInstance().getLinkId());
        }

        // 604800000 ms is 7 × 86,400,000 ms; the saved push values are sent only within that
        // window, inclusive.
        long pushOrderSaveTime = AppConfigManager.getInstance().getPushOrderSaveTime();
        // push order params are sent for 7 days
        if (System.currentTimeMillis() - pushOrderSaveTime <= 604800000L) {
            String orderParams = AppConfigManager.getInstance().getPushOrderParams();
            Logger.info("LockDeepLink>>>orderParams>>>>>>>" + orderParams);

            if (!EmptyUtil.isEmpty((CharSequence) orderParams)) {
                try {
                    JSONObject origin = new JSONObject(orderParams);
                    String pid = origin.optString("pid");
                    String c = origin.optString("c");
                    String isRetargeting = origin.optString("is_retargeting");
                    // pid, c and is_retargeting are sent only as a set: if any one is empty none
                    // are added, and a JSON parse error is printed and skipped.
                    if (!EmptyUtil.isEmpty((CharSequence) pid) && !EmptyUtil.isEmpty((CharSequence) c) && !EmptyUtil.isEmpty((CharSequence) isRetargeting)) {
                        params.put("pid", pid);
                        params.put("c", c);
                        params.put("is_retargeting", isRetargeting);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        checkoutButton.setClickable(false);
        Logger.info("CreateOrderRequest");
        ApiClient.getOrderApi().createOrder(params.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<NetResult<List<PayResultNewBean>>>(getContext(), true, PayResultNewBean.class) {
            // A successful response is checked by flag; a failed one passes its status code and
            // message to the error handler.
            @Override
            public void onSuccess(NetResult<List<PayResultNewBean>> response) {

                if (response.isSuccess()) {
                    handleCreateOrderResult(response);
                } else {
                    handleCreateOrderError(response.statusCode, response.message);
                }
            }

            // Transport errors use status -1, which falls through to the generic create_order_fail
            // toast and makes the button clickable again.
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                handleCreateOrderError(-1, "");
            }
        });

        FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_placeorder")
                .setEventName("checkout_placeorder")
                .build();
    }

    /**
     * Flags 5 and 6 show the message in a dialog whose two buttons both close the activity; any
     * other flag proceeds with the created orders. These two branches leave the checkout button
     * unclickable, since the activity is closing.
     */
    private void handleCreateOrderResult(NetResult<List<PayResultNewBean>> response) {
        switch (response.flag) {

            case 5:
                showConfirmDialog(response.message, new FinishActivityListener(getActivity()), new DismissAndFinishListener(getActivity(), true));
                break;
            case 6:
                showConfirmDialog(response.message, new FinishActivityListener(getActivity()), new DismissAndFinishListener(getActivity(), true));
                break;
            default:
                onOrderCreated(response.result);
                break;
        }
    }

    /**
     * Maps failure codes to feedback. Codes 201 and 205 open the order list and close this screen.
     * Code 203 shows the message inside the SMS dialog so the user can enter another code. Codes
     * 202, -100 and -101 show the server message. Every other code shows the generic failure.
     * Every path makes the checkout button clickable again.
     */
    private void handleCreateOrderError(int statusCode, String msg) {
        if (statusCode == 202) {
            ToastUtil.showShortToast(msg);

        } else if (statusCode == 201) {
            navigateToOrderList();
            ToastUtil.showShortToast(msg);
        } else if (statusCode == -100) {
            ToastUtil.showShortToast(msg);
        } else if (statusCode == -101) {
            ToastUtil.showShortToast(msg);
        } else if (statusCode == 203) {
            if (verifySmsDialog != null) {
                verifySmsDialog.showError(msg);
            }
        } else if (statusCode == 205) {
            navigateToOrderList();
            ToastUtil.showShortToast(msg);
        } else {
            ToastUtil.showShortToast(ResourceUtil.getString(R.string.create_order_fail));
        }

        checkoutButton.setClickable(true);
    }

    /**
     * Posts event 18, opens the order list and closes the host activity.
     */
    private void navigateToOrderList() {
        postEvent(new Event(18));
        Intent intent = new Intent(getContext(), OrderListActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Handles created orders. It dismisses the SMS dialog and sums order_amount and
     * order_amount_arab over all returned orders. The first bean supplies the currency label, pay
     * link and payment data. The first order number is the main one and the second, if any, is
     * passed as the COD one. It then logs, refreshes the cart, clears the stored link id and
     * launches the payment method registered for the code. For example, results 10.5 and 4.5 give
     * an ORDER_AMOUNT of 15.0. An empty result list only makes the button clickable again.
     */
    private void onOrderCreated(List<PayResultNewBean> payResultBeans) {


        if (verifySmsDialog != null) {
            verifySmsDialog.dismissAllowingStateLoss();
            FirebaseEventLogger.builderForContext(getContext()).setEventName("cod_verify_sms")
                    .build();
        }

        checkoutButton.setClickable(true);

        String code = selectedPayment.pay_code;
        if(payResultBeans!=null && payResultBeans.size()>0){
            List<String> orderSnList = new ArrayList<>();
            orderSnList.clear();
            double totalArab, orderAmount;
            totalArab = 0;
            orderAmount = 0;
            for (int i = 0; i < payResultBeans.size(); i++) {
                PayResultNewBean payResultNewBean = payResultBeans.get(i);
                totalArab += payResultNewBean.order_amount_arab;
                orderAmount += payResultNewBean.order_amount;
                orderSnList.add(payResultNewBean.order_sn);
            }

            PayResultNewBean bean = payResultBeans.get(0);
            String currentAmount = "";
            if (StringUtil.isNotNullOrNull(bean.currency)) {
                // The display amount is formatted only when the first order carries a currency;
                // otherwise an empty string is passed on.
                currentAmount = apiClient.formatWithSymbol(bean.currency, totalArab);
            }
            if (isPaypalFast) {
                code = "PayPalQuick";
            }

            // The launcher comes from AppConfig.paymentMethods keyed by the pay code, which the
            // fast-pay flow has replaced with "PayPalQuick".
            AppConfig.PaymentMethod method = AppConfig.paymentMethods.get(code);
            Bundle extras = new Bundle();
            String orderSn = orderSnList.get(0);
            String orderSnCod = orderSnList.size()>1?orderSnList.get(1):"";

            FirebaseEventLogger.builderForContext(getContext()).setItemBundles(goodsList).setCoupon((Object) couponCode).setCurrency((Object) "USD").setTransactionId(orderSn).setValue(orderAmount).setCheckoutStep(2)
                    .setValue(orderAmount)
                    .setShipping(shipping != null ? shipping.shipping_fee : 0.00d).setCheckoutOption(code)
                    .setEventName("checkout_progress")
                    .build();

            postEvent(new Event(18));
            CartManager.getInstance().loadCart(getContext(), false);
            // The link id is cleared after a successful order, so later create-order requests send
            // it empty.
            AppConfigManager.getInstance().setFbLinkId("");
            try {
                trackOrderCreated(orderAmount, orderSn);
            } catch (Exception e) {
                e.printStackTrace();
            }

            extras.putString("EXTRA_ORDER_SN", orderSn);
            extras.putString("EXTRA_ORDER_SN_COD", orderSnCod);
            extras.putString("payLink", bean.url);
            extras.putDouble("ORDER_AMOUNT", orderAmount);
            extras.putString("PAY_CODE", code);
            extras.putString("PAY_NAME", selectedPayment.pay_name);
            extras.putDouble("SHIPPING_FEE", shipping.shipping_fee);
            extras.putString("COUPON_CODE", couponCode);
            extras.putSerializable("PAYDATA", bean.getData());
            extras.putParcelable("EXCHANGE_RATE", currencyInfo);
            // Goods are converted to GoodsBean through a fastjson round trip, which copies only
            // fields whose names match between the two bean types.
            extras.putParcelableArrayList("ORDER_GOODS_LIST", (ArrayList) JSON.parseArray(JSON.toJSON(goodsList).toString(), GoodsBean.class));
            extras.putString("extra_order_currency_price", currentAmount);
            method.launch(getContext(), extras);
            getActivity().finish();
           
        }
    }

    /**
     * Handles picker results. Code 1 converts the chosen AddressBean to the order's address type,
     * shows it at once and reloads without keeping payment. Code 8 reloads with the new address
     * id. Code 100 applies the returned shipping option locally without a server call. Cancelled
     * results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    AddressBean addressBean = data.getExtras().getParcelable("addressBean");
                    // The address is converted through a fastjson round trip because the picker
                    // returns a different bean type from the one the order summary uses.
                    address= JSON.parseObject(JSON.toJSON(addressBean).toString(),PayOrderDetailNewBean.AddressBean.class);
                    if (address != null) {
                        addressId = address.address_id;
                        showAddress(address);
                    }
                    loadPayOrderDetail(true,false);
                }
                break;

            case 8://新增地址
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        addressId=data.getStringExtra("addressId");
                        loadPayOrderDetail(true,false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case 100:{
                if(resultCode == Activity.RESULT_OK){
                    shipping =(PayOrderDetailNewBean.ShippingBean) data.getSerializableExtra("order_current_shipping");
                    if(shipping!=null){
                        shippingName.setText(shipping.ship_name+" ("+shipping.ship_desc+")");

                        List<PayOrderDetailNewBean.ShippingBean> shippingBeanList=new ArrayList<>();
                        shippingBeanList.clear();
                        shippingBeanList.addAll(shippingList);

                        // retain true keeps the returned option if indexOf finds it in the current
                        // list; otherwise updateShippingList falls back to the first optional
                        // option.
                        updateShippingList(shippingBeanList,true);

                        updateTotalPrice();

                        refreshProductList();
                    }
                }

                break;
            }
        }
    }

    /**
     * EventBus handler on the main thread for coupon choices. A checked event with a non-empty
     * title applies that code; anything else clears the coupon. The summary is then reloaded,
     * keeping the current payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SelectCouponEvent(TitleCheckedEvent titleCheckedEvent) {
        if (titleCheckedEvent != null) {
            boolean isApplied = titleCheckedEvent.isChecked();
            String couponCode = titleCheckedEvent.getTitle();
            if (isApplied && !TextUtils.isEmpty(couponCode)) {
                this.couponCode = couponCode;
                couponApplied = true;
                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_use_coupon")
                        .setEventName("checkout_use_coupon")
                        .build();
            } else {
                this.couponCode = "";
                couponApplied = false;
                FirebaseEventLogger.builderForContext(getContext()).setContentType("checkout_clear_coupon")
                        .setEventName("checkout_clear_coupon")
                        .build();
            }
            loadPayOrderDetail(true,true);
        }
    }
    
    /**
     * Reloads the summary only when the edited address is the one this checkout uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyCurrentAddressEvent(CurrentAddressEvent addressEvent){
        if(null!=addressEvent && StringUtil.isNotNullOrNull(addressEvent.getAddress()) && addressEvent.getAddress().equals(addressId)){
                    loadPayOrderDetail(true,false);
        }
    }
    
    /**
     * Sends a Google Analytics checkout action for the given step with one Product per goods item;
     * goodsList is assigned in onViewCreated, so the null check only matters before that.
     */
    private void trackCheckoutStep(int step) {

        if(goodsList!=null){
            try {
                ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
                productAction.setCheckoutStep(step);
                List<Product> products = new ArrayList<>();

                for (PayOrderDetailNewBean.GoodListBean goods : goodsList) {
                    Product product = new Product();
                    product.setId(goods.goods_id);
                    product.setName(goods.goods_name);
                    product.setCategory(goods.cat_name);
                    product.setPrice(goods.goods_price);
                    product.setQuantity(goods.goods_number);
                    products.add(product);
                }

                GoogleAnalyticsHelper.getInstance().sendCheckoutStep(getContext(),products, productAction);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a created order to AppsFlyer and Google Analytics. The content id joins each
     * goods_sn directly with its quantity, separated by commas. Goods "X" ×2 and "Y" ×1 give
     * "X2,Y1". The screen name defaults to the screen_name_paypal text. It is replaced for the
     * codes "PayPal", "webcollect", "WesternUnion" and "WorldPay", compared ignoring case, and
     * then for any COD payment. Nothing is sent when there are no goods.
     */
    private void trackOrderCreated(double orderAmount, String orderSn) {

        if(goodsList!=null && goodsList.size()>0){
            List<Product> products = new ArrayList<>();
            StringBuilder goodsSn = new StringBuilder();
            int size = goodsList.size();
            for (int i = 0; i < size; i++) {
                PayOrderDetailNewBean.GoodListBean goods = goodsList.get(i);
                if (i != (size - 1)) {
                    goodsSn.append(goods.goods_sn).append(goods.goods_number).append(",");
                } else {
                    goodsSn.append(goods.goods_sn).append(goods.goods_number);
                }
                Product product = new Product();
                product.setId(goods.goods_id);
                product.setName(goods.goods_name);
                product.setCategory(goods.cat_name);
                product.setPrice(goods.goods_price);
                product.setQuantity(goods.goods_number);
                products.add(product);
            }

            ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT);
            productAction.setCheckoutStep(2);
            String code = selectedPayment.pay_code;
            productAction.setCheckoutOptions(code);
            String screenName = getString(R.string.screen_name_paypal);
            if ("PayPal".equalsIgnoreCase(code)) {
                screenName = ResourceUtil.getString(R.string.screen_name_paypal);
            } else if ("webcollect".equalsIgnoreCase(code)) {
                screenName = ResourceUtil.getString(R.string.screen_name_webcollect);
            } else if ("WesternUnion".equalsIgnoreCase(code)) {
                screenName = ResourceUtil.getString(R.string.screen_name_western);
            } else if ("WorldPay".equalsIgnoreCase(code)) {
                screenName = ResourceUtil.getString(R.string.screen_name_world_pay);
            } else if (selectedPayment.getIsCodPayment()) {
                screenName =ResourceUtil.getString(R.string.screen_name_cod_pay);
            }

            Logger.debug("rock", "appsflyer 从支付方式选择页面到支付页面");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_payment", code);
            eventValue.put("af_reciept_id", orderSn);
            eventValue.put("af_content_id", goodsSn.toString());
            eventValue.put("af_content_type", "product");
            eventValue.put("af_price", orderAmount);
            AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_create_order_success", eventValue);
            GoogleAnalyticsHelper.getInstance().sendProductListScreen(getContext(), screenName, products,productAction);

        }
    }


    /**
     * Shows a two-button dialog unless the activity is already finishing, in which case showing it
     * is skipped.
     */
    void showConfirmDialog(String msg, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        if (getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getContext()).setMessage(msg).setNegativeButton(R.string.dialog_cancel, cancel).setPositiveButton(R.string.dialog_ok, confirm).create().show();
    }

    private void clearCouponState() {

    }


    /**
     * Dialog button listener that closes the dialog and then the activity; the activity is held
     * weakly, so if it has already been collected only the dialog closes.
     */
    static class FinishActivityListener implements DialogInterface.OnClickListener {
        final WeakReference<Activity> activityRef;

        public FinishActivityListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Dialog button listener that closes the dialog, closes the activity only when constructed
     * with true, and then calls onDismissed.
     */
    static class DismissAndFinishListener implements DialogInterface.OnClickListener {
        private final boolean finishOnDismiss;
        final WeakReference<Activity> activityRef;

        public DismissAndFinishListener(Activity activity, boolean finishOnDismiss) {
            activityRef = new WeakReference<>(activity);
            this.finishOnDismiss = finishOnDismiss;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (finishOnDismiss) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }

            onDismissed();
        }

        /**
         * Hook called after each click; empty here, so subclasses can add behaviour.
         */
        public void onDismissed() {

        }
    }

}
