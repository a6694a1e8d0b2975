/*
 * Base screen for web-based payment: a subclass supplies the payment URL and the cancel behaviour,
 * and this class loads the URL into a WebView and reads the outcome from the URLs the page
 * navigates to. Order data arrives in intent extras or saved state, is kept in fields, and is
 * passed on to the success page. PayWebViewClient sends each navigation through handlePayUrl,
 * where a status parameter or a JSON state picks success, failure, cancel or a token callback;
 * PayChromeClient drives the progress bar and alerts. onCreate installs the clients before the
 * first load, and each handled outcome restores the content view that the continue button covered.
 */
package com.talvara.view.activity.payments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.util.ToastUtil;
import com.fenvatec.library.view.widget.MultiStateView;
import com.talvara.R;
import com.talvara.bean.db.ExchangeBean;
import com.talvara.bean.user.GoodsBean;
import com.talvara.config.AppConfig;
import com.talvara.presenter.user.ApiPresenterBase;
import com.talvara.moudel.order.OrderListActivity;
import com.talvara.util.AppUtil;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.PayOrderSuccessActivity;
import com.talvara.view.widget.NestedWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Describe: 支付界面基类
 */
public abstract class BasePayActivity<PRESENTER extends ApiPresenterBase, RESPONSE>
        extends OldBaseActivity<PRESENTER, RESPONSE> implements View.OnClickListener {


    /**
     * Restored from extras and forwarded to the success page; formattedAmount uses the presenter's
     * rate, not this field.
     */
    private ExchangeBean exchangeRate;
    protected String payName;
    private TextView payAccountView;
    private TextView payPasswordView;
    private FrameLayout bottomLayout;
    private Button continueButton;
    private NestedWebView webView;
    private ProgressBar progressBar;
    private MultiStateView multiStateView;
    /**
     *  支付链接
     */
    protected String payLink;

    /**
     * orderAmount converted with the presenter's exchange rate and rounded to two decimals in
     * onCreate.
     */
    protected double formattedAmount;
    /**
     * 订单编号
     */
    protected String orderSn;
    /**
     * 订单金额
     */
    protected double orderAmount;

    /**
     * 商品列表
     */
    protected List<GoodsBean> goodsList;
    /**
     * 是否完成支付
     */
    protected boolean payFinished;
    /**
     * 支付数据
     */
    protected HashMap<String, String> payData;
    /**
     * 支付代码
     */
    protected String payCode;

    /**
     * State read from the last JSON content in handlePayUrl; -1 means none was parsed.
     */
    private int payState = -1;
    /**
     * Message from that same JSON, shown through onPayResult when the state is 0.
     */
    private String lastMessage;
    protected double shippingFee = 0;

    /**
     * Only carried through: saved, restored, and handed to the success page.
     */
    private String couponCode;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads, so a recreated screen rebuilds the order exactly as it
        // would from intent extras.
        outState.putString("payLink", payLink);
        outState.putString("EXTRA_ORDER_SN", orderSn);
        outState.putSerializable("PAYDATA", payData);
        outState.putBoolean("pay_finish", payFinished);
        outState.putParcelableArrayList("ORDER_GOODS_LIST", (ArrayList<? extends Parcelable>) goodsList);
        outState.putDouble("ORDER_AMOUNT", orderAmount);
        outState.putString("PAY_CODE", payCode);
        outState.putDouble("SHIPPING_FEE", shippingFee);
        outState.putString("COUPON_CODE", couponCode);
        outState.putString("PAY_NAME", payName);
        outState.putParcelable("EXCHANGE_RATE", exchangeRate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority; the intent extras are read only on first creation, and both
        // use the same keys.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            extras = getExtrasBundle();
        }
        payLink = extras.getString("payLink");
        orderSn = extras.getString("EXTRA_ORDER_SN");
        payData = (HashMap<String, String>) extras.getSerializable("PAYDATA");
        payFinished = extras.getBoolean("pay_finish");
        goodsList = extras.getParcelableArrayList("ORDER_GOODS_LIST");
        orderAmount = extras.getDouble("ORDER_AMOUNT", 0);
        // Reads with an explicit default give "" or 0 for a missing key; payLink, orderSn and the
        // other plain reads give null instead.
        payCode = extras.getString("PAY_CODE", "");
        shippingFee = extras.getDouble("SHIPPING_FEE", 0);
        couponCode = extras.getString("COUPON_CODE", "");
        payName = extras.getString("PAY_NAME", "");
        exchangeRate = (ExchangeBean) extras.getParcelable("EXCHANGE_RATE");

        // Locale.US keeps a dot as the decimal separator so the text parses back; for example, 100
        // / 3 formats as "33.33" and parses to 33.33.
        formattedAmount = NumberUtil.parseDouble(String.format(Locale.US, "%.2f", orderAmount / presenter.getExchangeRate()));

        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        multiStateView.getProcessView().setBackgroundColor(Color.parseColor("#66000000"));
        // Retry from the no-network state goes straight to loadPayPage without checking
        // connectivity again.
        multiStateView.getNoNetworkView().findViewById(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiStateView.showContentView();
                loadPayPage();
            }
        });

        // bottomLayout and continueButton are bound only when a subclass enables the bar, and
        // onPageFinished checks the same flag before touching bottomLayout.
        if (shouldShowBottomBar()) {
            bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);
            this.continueButton = (Button) findViewById(R.id.btn_continue);
            this.continueButton.setOnClickListener(this);
        }
        // Debug builds inflate a stub that shows a test account and password, filled by
        // setPayAccount; tapping either one copies its text.
        if (AppConfig.debugEnabled) {
            ViewStub vsPayAccountView = (ViewStub) findViewById(R.id.vs_pay_account_view);
            vsPayAccountView.setVisibility(View.VISIBLE);
            payAccountView = (TextView) findViewById(R.id.tv_pay_account);
            payPasswordView = (TextView) findViewById(R.id.tv_pay_password);

            payAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = payAccountView.getText().toString();
                    // Copies only what follows the first colon, so "Account:abc" copies "abc";
                    // text without a colon is copied whole.
                    int index = value.indexOf(":");
                    if (index != -1) {
                        value = value.substring(index + 1);
                    }
                    AppUtil.copyToClipboard(context, value);
                    ToastUtil.showShortToast("Copy Success");
                }
            });

            // Same colon rule as the account view.
            payPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = payPasswordView.getText().toString();
                    int index = value.indexOf(":");
                    if (index != -1) {
                        value = value.substring(index + 1);
                    }
                    AppUtil.copyToClipboard(context, value);
                    ToastUtil.showShortToast("Copy Success");
                }
            });
        }

        // Settings and clients are installed before any load, so even the first navigation reaches
        // handlePayUrl.
        initWebView();
        initWebClients();

        String url = getPayUrl();
        // When the device is offline at start, the no-network view is shown and its retry button
        // does the load; when online, a null-like URL skips the load.
        if (NetworkUtil.isNetworkConnected()) {
            multiStateView.showContentView();
            if (!StringUtil.isNullOrNullString(url)) {
                loadPayPage();
            }
        } else {
            multiStateView.showNoNetworkView();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the continue button is handled, and only with a network connection; the process
        // overlay stays up until a page finishes or handlePayUrl shows content again.
        if (view.getId() == R.id.btn_continue) {
            if (NetworkUtil.checkNetworkAndNotify(true)) {
                multiStateView.showProcessView();
                onContinueClick(view);
            }
        }
    }

    /**
     * 显示离开交易界面提醒框
     */
    @Override
    public final void exitActivity() {
        // Final, so every payment screen asks before leaving; choosing yes passes control to the
        // subclass's cancelPay.
        new AlertDialog.Builder(this).setMessage(ResourceUtil.getString2(R.string.text_not_pay_tips))
                .setCancelable(true)
                .setNegativeButton(ResourceUtil.getString2(R.string.text_product_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(ResourceUtil.getString2(R.string.text_product_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                cancelPay();
                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true for every key stops the back key from dismissing the dialog
                    // without a choice.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                })
                .create().show();
    }

    /**
     * Used for the first load and by the retry button; it is not final, so a subclass can load
     * differently.
     */
    protected void loadPayPage() {
        loadUrl(getPayUrl());
    }


    /**
     * Does nothing unless the debug views were bound in onCreate.
     */
    protected void setPayAccount(String account, String pwd) {
        if (payAccountView != null && payPasswordView != null) {
            payAccountView.setText(account);
            payPasswordView.setText(pwd);
        }
    }


    /**
     * Both loaders ignore calls made before initWebView has bound the view.
     */
    protected final void loadUrl(String url) {
        Logger.debug("loadUrl>>>url:" + url);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected final void loadHtml(String content) {
        Logger.debug("loadUrl>>>url:" + content);
        if (webView != null) {
            // Null base and history URLs; the content is loaded as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView = (NestedWebView) findViewById(R.id.progress_WebView);
        progressBar = (ProgressBar) findViewById(R.id.custom_web_view_progress_bar);

        progressBar.setVisibility(View.VISIBLE);
        // The cache is cleared here and LOAD_NO_CACHE is set below, so every pay page is fetched
        // from the network.
        webView.clearCache(true);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(0xFFFFFFFF);

        progressBar.setMax(100);
        Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(drawable);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = webView.getSettings();
        webView.clearSslPreferences();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        String ua = webSettings.getUserAgentString();
        // Every request from this view sends the default user agent followed by ";shareUrl".
        webSettings.setUserAgentString(ua + ";shareUrl");
        webSettings.setAllowFileAccess(true);

        // setDisplayZoomControls arrived in Honeycomb, so older devices hide the controls through
        // AppUtil; pinch zoom stays enabled in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AppUtil.hideZoomControls(webView);
        } else {
            webSettings.setDisplayZoomControls(false);
        }
    }

    /**
     * 初始化 WebClients
     */
    protected void initWebClients() {
        // Overridable so a subclass can install its own subclasses of these clients; the setters
        // accept only the Pay* types.
        setChromeClient(new PayChromeClient());
        setWebViewClient(new PayWebViewClient());
    }

    protected final void setChromeClient(PayChromeClient chromeClient) {
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    protected final void setWebViewClient(PayWebViewClient webViewClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and asks to leave only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            exitActivity();
        }
    }

    /**
     * 获取支付地址
     */
    public abstract String getPayUrl();

    /**
     * Subclasses return true to reveal the continue bar once the pay page has loaded.
     */
    public boolean shouldShowBottomBar() {
        return false;
    }

    public void onContinueClick(View view) {
        // The default continue action calls upForm() in the loaded page's JavaScript.
        loadUrl("javascript:upForm()");
    }

    public void onPaySuccess() {
        // The success page is skipped when payFinished came in as true, but the screen closes
        // either way.
        if (!payFinished) {
            openPaySuccessPage();
        }
        finish();
    }

    public abstract void cancelPay();

    public void onPayResult(String msg, boolean backOrderList) {
        // backOrderList false means failure, shown with the page's message or a default text; true
        // (cancel) is silent. Both paths end on the order list and finish this screen.
        if (!backOrderList) {
            //支付失败
            if (StringUtil.isEmpty(msg)) {
                showToast(ResourceUtil.getString2(R.string.text_pay_order_failed));
            } else {
                showMessage(msg);
            }
        }
        openActivity(OrderListActivity.class);
        finish();
    }

    /**
     * 跳转支付成功界面
     */
    protected void openPaySuccessPage() {
        // Extras use the keys this class reads, so the success page gets the full order context,
        // pay_finish included.
        Intent intent = new Intent(context, PayOrderSuccessActivity.class);
        intent.putExtra("pay_finish", payFinished);
        intent.putExtra("EXTRA_ORDER_SN", orderSn);
        intent.putExtra("ORDER_AMOUNT", orderAmount);
        intent.putExtra("PAY_CODE", payCode);
        intent.putExtra("SHIPPING_FEE", shippingFee);
        intent.putExtra("COUPON_CODE", couponCode);
        intent.putExtra("PAY_NAME", payName);
        intent.putExtra("EXCHANGE_RATE", (Parcelable) exchangeRate);
        intent.putParcelableArrayListExtra("ORDER_GOODS_LIST", (ArrayList<? extends Parcelable>) goodsList);
        startActivity(intent);
    }

    public static String getQueryParam(Uri uri, String key) {
        // Never returns null: a lookup exception and a value flagged by isNullOrNullString both
        // become "", so callers need no null checks.
        String value = "";
        try {
            value = uri.getQueryParameter(key);
        } catch (Exception ignore) {
        }

        if (StringUtil.isNullOrNullString(value)) {
            return "";
        }

        return value;
    }

    public boolean handlePayUrl(WebView view, String url) {
        Logger.debug("shouldOverrideUrlLoading>>>Url:" + url);
        String decodeUrl;
        try {
            // Decoding first lets the status checks and the raw UserInfo and content scans work on
            // encoded URLs; if decoding fails, the raw URL is used.
            decodeUrl = URLDecoder.decode(url, "UTF-8");
            Logger.debug("shouldOverrideUrlLoading>>>decodeUrl:" + decodeUrl);
        } catch (UnsupportedEncodingException e) {
            decodeUrl = url;
            e.printStackTrace();
        }
        Uri uri = Uri.parse(decodeUrl);

        int status = NumberUtil.parseInt(getQueryParam(uri, "status"));
        Logger.debug("shouldOverrideUrlLoading>>>status:" + status);
        // Statuses 1 to 3 are terminal: each one hides loading and restores content before the
        // callback, and the callback finishes the screen.
        if (1 == status) {//成功
            hideLoadingDialog();
            multiStateView.showContentView();
            onPaySuccess();
            return true;
        } else if (2 == status) {//失败
            hideLoadingDialog();
            multiStateView.showContentView();
            onPayResult(null, false);
            return true;
        } else if (3 == status || decodeUrl.contains("paybck/cancel")) {//取消
            hideLoadingDialog();
            multiStateView.showContentView();
            onPayResult(null, true);
            return true;
        } else if (4 == status) {
            String token = getQueryParam(uri, "token");
            String payerId = getQueryParam(uri, "PayerID");

            String user_info = "UserInfo=";
            // UserInfo is cut from the decoded text up to the next '&', so "...&UserInfo=abc&x=1"
            // gives "abc"; with no later '&' it runs to the end of the URL.
            int spaceIndex = decodeUrl.indexOf(user_info) + user_info.length();
            int limit = decodeUrl.length();
            int finalSpaceIndex = decodeUrl.indexOf("&", spaceIndex);
            if (finalSpaceIndex != -1) {
                limit = finalSpaceIndex;
            }
            String userInfo = decodeUrl.substring(spaceIndex, limit);
            hideLoadingDialog();
            multiStateView.showContentView();
            onPayWithParams(token, userInfo, payerId);
            return true;
        }
        // Reset before parsing so a state from an earlier URL cannot decide this one.
        payState = -1;
        String content = getQueryParam(uri, "content");
        int count = 0;
        // Retry once with the raw "content=" tail when the query parameter isn't valid JSON
        do {
            count++;
            try {
                Logger.debug("shouldOverrideUrlLoading>>>count:" + count + ",content:" + content);
                String json = content;
                JSONObject object = new JSONObject(json);
                payState = object.optInt("state", -1);
                lastMessage = object.optString("msg", "");
                Logger.debug(lastMessage);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed parse replaces content with everything after the first "content=",
                // later parameters included; if there is no marker, the second attempt reuses the
                // same text.
                String marker = "content=";
                int markerIndex = decodeUrl.indexOf(marker);
                if (markerIndex != -1) {
                    content = decodeUrl.substring(markerIndex + marker.length());
                }
            }
        } while (count < 2);
        // State 1 succeeds; 0 fails with the JSON message; 2 consumes the URL but leaves the page
        // in place. Any other value, including an unparsed URL, returns false so the WebView loads
        // the URL itself.
        switch (payState) {
            case 1:
                hideLoadingDialog();
                multiStateView.showContentView();
                onPaySuccess();
                return true;
            case 2:
                hideLoadingDialog();
                multiStateView.showContentView();
                return true;
            case 0:
                hideLoadingDialog();
                multiStateView.showContentView();
                onPayResult(lastMessage, false);
                return true;
            default:
                break;
        }
        return false;
    }

    public void onPayWithParams(String token, String user_info, String payerId) {
    }

    @Override
    public final int getLayoutId() {
        // Final, so every pay screen uses this layout, and the layout must contain the views
        // looked up in onCreate and initWebView.
        return R.layout.activity_pay_order_now;
    }

    /**
     * Describe: WebView Client
     */
    protected class PayWebViewClient extends WebViewClient {
        /**
         * Set once a navigation starts at the pay URL and never reset, so a later blank page can
         * still reveal the bar.
         */
        boolean payPageStarted = false;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On Lollipop and later this overload funnels into the String version, so both entry
            // points share one handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            } else {
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading>>>>url:" + url);
            // A null-like URL is consumed, so the WebView never loads it.
            if (StringUtil.isNullOrNullString(url)) {
                return true;
            }
            Logger.debug("shouldOverrideUrlLoading>>>>url:" + url);
            return handlePayUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("shouldOverrideUrlLoading>>>>url:" + url);
            if (url.startsWith(getPayUrl())) {
                payPageStarted = true;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading>>>>url:" + url);
            super.onPageFinished(view, url);
            multiStateView.showContentView();
            // The bar appears only if the subclass enabled it, the pay page has started, and the
            // finished URL is blank or the pay URL.
            if (shouldShowBottomBar() && payPageStarted && (url.contains("about:blank")
                    || url.startsWith(getPayUrl()))) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }


        /**
         * 处理SSL报错，默认报错为取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                // Keeps the default handling and only logs an exception thrown from it.
                super.onReceivedSslError(view, handler, error);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Describe: WebView Chrome Client
     */
    protected class PayChromeClient extends WebChromeClient {

        /**
         * 设置加载进度条
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug("newProgress=" + newProgress);
            // Hidden at 100 and shown again for the next load's lower progress values.
            if (100 == newProgress) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Logger.debug("onJsAlert:" + message);
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.title_alert)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.create().show();
            // Confirmed right after the dialog is shown, so the page's script continues without
            // waiting for OK; the dialog only informs the user.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Logger.debug("onJsConfirm:" + message);
            // Confirm and prompt are only logged, and WebChromeClient's default handling applies.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            Logger.debug("onJsPrompt:" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
