/*
 * Hosts a WebView page inside a fragment and lets the page talk to the app through custom URL
 * schemes. Arguments are read in initLoadingDialog, which also wipes cookies and stored
 * credentials. onViewReady then configures the WebView, attaches the two client classes and loads
 * the URL. BrowserWebViewClient intercepts "webaction" links for login, sharing, app detection and
 * screen height, and answers the page through callJs. The callback name is kept in the shared
 * jsMethod field, so the login and share event handlers can answer the same page function once
 * those flows finish. BrowserChromeClient drives the progress bar, title forwarding and file
 * picking, and the picked file comes back through onActivityResult.
 */
package com.talvara.view.fragment.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ProgressBar;

import com.fenvatec.library.codec.Codec;
import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.message.Event;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.NumberUtil;
import com.fenvatec.library.util.ScreenUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.view.widget.MultiStateView;
import com.tpnet.params.RequestParamsUtil;
import com.tpnet.params.VpRequestParams;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.config.AppConfig;
import com.talvara.config.WebUrls;
import com.talvara.event.ShareEvent;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.AppUtil;
import com.talvara.util.DeepLinkHandler;
import com.talvara.util.UriPathUtil;
import com.talvara.natives.DESSecurity;
import com.talvara.remote.session.CurrencyManager;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.activity.base.OldBaseActivity;
import com.talvara.view.activity.user.LoginActivity;
import com.talvara.view.dialog.ShareDialogFragment;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.widget.NestedWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserFragment extends BaseFragment<UserPresenter, Void> implements Keyed {

	private static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Encodes the user id in callJsWithUser; created in initLoadingDialog, and while it is null
     * the raw id is sent instead.
     */
    private Codec desSecurity;

    //是否移除所有Cookie
    protected boolean removeAllCookie = true;

	private ProgressBar progressBar;
    private MultiStateView multiStateView;
	private NestedWebView webView;

	protected String url;
	protected String title;
	protected boolean shareEnable = false;
	protected String shareUrl;
	protected String shareImageUrl;
	protected String shareTitle;
	protected String shareContent;

	//传统5.0以下的相册获取
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Only one of the two upload callbacks is in use at a time; onShowFileChooser sets this one
	 * and clears the other, and onActivityResult clears both after replying.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;

	private final int loginRequestCode = 0x1001;
	private final int fileChooserRequestCode = 0x1002;

	/**
	 * Callback name taken from the latest webaction link; the login and share event handlers reuse
	 * it later, so a newer link replaces the pending callback.
	 */
	protected String jsMethod;

	private String currentTitle;

	/**
	 * Only the URL and title go into the bundle; the share fields, cookie flag and title flag that
	 * readArguments also reads keep their defaults unless a caller adds those keys to the
	 * arguments afterwards.
	 */
	public static BrowserFragment newInstance(@NonNull String url, String title){
		Bundle bundle = new Bundle();
        Logger.debug("LockChangeLanguage>>>channelId:" + url);
		bundle.putString("WEB_VIEW_URL", url);
		bundle.putString("WEB_VIEW_TITLE", title);
		BrowserFragment fragment= new BrowserFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId(){
		return R.layout.fragment_browser;
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Event event){
		// Any other event code is ignored.
		switch (event.code){
			case 18:
				reloadPage();
				break;
		}
	}
	/**
	 * Stays null when the host is not an OldBaseActivity; the alert dialog and deep link handling
	 * use it.
	 */
	protected OldBaseActivity activity;

	/**
	 * Pixel height of the theme's action bar, kept at 0 when the theme does not define
	 * actionBarSize; getScreenHeight subtracts it.
	 */
	private int actionBarHeight;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof OldBaseActivity){
			activity = (OldBaseActivity) context;
		}
		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute (android.R.attr.actionBarSize, tv, true)){
			// Converts the theme dimension to pixels for the current display metrics, so on a 3x
			// density screen a 56dp bar gives 168.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && hostActivity != null){
			hostActivity.showInfo(title);
		}
	}


	@Override
	public void initLoadingDialog(Bundle savedInstanceState) {
		super.initLoadingDialog(savedInstanceState);
        desSecurity = new DESSecurity(false);
		// Arguments must be read before cookies are cleared, because readArguments sets
		// removeAllCookie and the url that clearCookies uses for the staging cookie.
		readArguments(getArguments());
		if(removeAllCookie) {
			clearCookies();
		}
	}
	/**
	 * Removes every stored and session cookie, then clears saved HTTP auth logins, saved passwords
	 * and form data, so each page starts with no earlier session. Any exception is only printed,
	 * leaving whatever was cleared before it.
	 */
	private void clearCookies(){
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			// In sandbox mode the staging cookie is set again right after the wipe, for the main
			// domain and for the page URL.
			if (AppConfig.sandboxEnabled){
				cookieManager.setCookie("talvara.com", "staging=true");
				cookieManager.setCookie(url, "staging=true");
			}
			// Lollipop and later persist cookies with flush; older versions go through
			// CookieSyncManager instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.createInstance(context).sync();
			}
			WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
			WebViewDatabase.getInstance(context).clearUsernamePassword();
			WebViewDatabase.getInstance(context).clearFormData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewReady(View view, Bundle savedInstanceState) {
		super.onViewReady(view, savedInstanceState);

		webView = (NestedWebView) findView(R.id.progress_WebView);
		progressBar = (ProgressBar) findView(R.id.custom_web_view_progress_bar);
		multiStateView = (MultiStateView) findView(R.id.multi_state_view);
		// The retry button on the no-network view reloads the URL as built by readArguments,
		// currency parameter included.
		multiStateView.getNoNetworkView().findViewById(R.id.errorStateButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载页面
				loadUrl(url);
			}
		});

		// The WebView must be configured and its clients attached before the first load, or the
		// first navigation would bypass the webaction handling.
		setupWebView();
		addWebClients();

		if (NetworkUtil.isNetworkConnected()){
			multiStateView.showContent();
			//加载数据
			if(!TextUtil.isNullString(url)){
				loadUrl(url);
			}
		}else{
			multiStateView.showNoNetwork();
		}
	}

	private void readArguments(Bundle arguments){
		if(arguments != null){
			url = arguments.getString("WEB_VIEW_URL","");
			// The selected currency name is added to the page URL as a "currency" query parameter;
			// if encoding fails, the URL from the arguments is used as it is.
			VpRequestParams vpRequestParams = new VpRequestParams();
			vpRequestParams.put("currency", CurrencyManager.getInstance().getRateName());
			try {
				url = RequestParamsUtil.buildUrl(true, url, vpRequestParams);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			title = arguments.getString("WEB_VIEW_TITLE","");
			shareEnable = arguments.getBoolean("is_share_enable",false);
			shareContent = arguments.getString("SHARE_CONTENT","");
			shareImageUrl = arguments.getString("SHARE_IMAGE_URL","");
			shareTitle = arguments.getString("SHARE_TITLE","");
			shareUrl = arguments.getString("SHARE_URL","");
			// Cookies are wiped unless the caller passes false here.
			removeAllCookie = arguments.getBoolean("REMOVE_ALL_COOKIE", true);
			catchWebTitle = arguments.getBoolean("CATCH_TITLE", false);
		}
	}

	@Override
	public void initViews() {
		MyApplication.getFragmentComponent(this).inject(this);
	}

	/**
	 * Overridable so subclasses can attach their own client subclasses.
	 */
	protected void addWebClients() {
		setChromeClient(new BrowserChromeClient());
		setViewClient(new BrowserWebViewClient());
	}

	//webView设置相关
	@SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The bar is shown at once and hidden by onProgressChanged when loading reaches 100.
        progressBar.setVisibility(View.VISIBLE);
        webView.clearCache(true);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(Color.WHITE);
        progressBar.setMax(100);

        Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(drawable);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.clearSslPreferences();
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 开启内置缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // A fixed 100 text zoom keeps page text from following the system font scale.
        webSettings.setTextZoom(100);

        // Together with clearCache above, every load is fetched from the network and never from
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        // The appended marker lets pages tell they are running inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";" + "shareUrl");
        webSettings.setAllowFileAccess(true);
        // Built-in zoom stays enabled for pinch gestures while the on-screen zoom buttons are
        // hidden, through AppUtil on versions before Honeycomb.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            AppUtil.hideZoomControls(webView);
        }else{
            webSettings.setDisplayZoomControls(false);
        }
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Does nothing before onViewReady has assigned the WebView.
	 */
	protected final void loadUrl(String url) {
        Logger.debug("loadUrl>>>url:"+url);
		if(webView != null){
            webView.loadUrl(url);
        }
	}

	protected void reloadPage() {
		if(webView != null) {
			webView.reload();
		}
	}

	protected final void setChromeClient(BrowserChromeClient client) {
		if(webView != null) {
			webView.setWebChromeClient(client);
		}
	}

    /**
     * Called from addWebClients after onViewReady has assigned the WebView.
     */
    protected final void setViewClient(BrowserWebViewClient client) {
        webView.setWebViewClient(client);
    }

    //====================================自定义WebAction相关函数 begin====================================
    protected class BrowserWebViewClient extends WebViewClient {

        /**
         * The framework default for this overload forwards the request's URL to the String
         * overload below, so both paths share its handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default of true means the WebView does not load the URL itself; only the last
            // branch can hand the URL back to normal loading.
            boolean handler = true;
            Logger.debug("shouldOverrideUrlLoading>>>>url:"+url);

            if(TextUtil.isNullString(url)){
                return handler;
            }
            Logger.debug("shouldOverrideUrlLoading>>>>url:"+url);

            Uri uri = Uri.parse(url);
            Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>Uri："+uri);

            String scheme = uri.getScheme();
            // App scheme links open in the app through the deep link handler and never load in the
            // WebView; parse failures are only printed.
            if ("talvaRa".equalsIgnoreCase(scheme)||"android-app".equalsIgnoreCase(scheme)){
                //跳转Deep Link
                try {
                    Intent deepLink = Intent.parseUri(url, 0);
                    Uri data = deepLink.getData();
                    if(data != null){
                        DeepLinkHandler.handleDeepLink(activity,data,activity.getReferrer());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if("webaction".equalsIgnoreCase(scheme)){
                //自定义协议
                String host = uri.getHost();
                try {
                    // For login, "isAlert=1" opens the login screen when the user is signed out;
                    // the page callback then comes from onLoginSuccessEvent, using the jsMethod
                    // saved here.
                    if("login".equalsIgnoreCase(host)) {
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>登录：" + url);
                        parseJsMethod(uri, "callback");
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod："+jsMethod);
                        // A missing or non-numeric isAlert gives an empty string here; the
                        // comparison with 1 then decides, so only a value of exactly 1 opens the
                        // login screen.
                        boolean isAlert  = NumberUtil.parseInteger(getQueryParam(uri, "isAlert")) == 1;
                        //判断是否已经登录
                        if(presenter.isLoggedIn()) {
                            //若以经登录，回调,参数为用户的加密后的ID
                            callJsWithUser(jsMethod);
                        } else {
                            if (isAlert) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("tabIndex", 0);
                                startActivityForResult(intent, loginRequestCode);
                            }
                        }
                    } else if("isApp".equalsIgnoreCase(host)){
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>isApp："+url);
                        parseJsMethod(uri,"callback");
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>isApp jsMethod："+jsMethod);
                        callJs(jsMethod, "true");
                    } else if("sharing".equalsIgnoreCase(host)){
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>分享："+url);
                        parseJsMethod(uri, "callback");
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>jsMethod："+jsMethod);
                        // The share fields are replaced with the link's parameters, and a missing
                        // one becomes an empty string.
                        shareUrl = getQueryParam(uri, "shareUrl");
                        shareImageUrl = getQueryParam(uri, "imageUrl");
                        shareContent = getQueryParam(uri, "shareContent");
                        shareTitle = getQueryParam(uri, "shareTitle");
                        // Passing true arms onShareEvent, so a finished share calls the same page
                        // callback with the user id.
                        showShareDialog(shareTitle, shareContent, shareUrl, true);
                    } else if("pointChanged".equalsIgnoreCase(host)){
                        //积分发生改变
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>积分发生改变："+url);
                    }else if("couponAdded".equalsIgnoreCase(host)){
                        //coupon 增加
                        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>coupon 增加："+url);
                    } else if("getScreenHeight".equalsIgnoreCase(host)){
                        parseJsMethod(uri,"callback");
                        // Screen height minus the action bar, e.g. 1920 - 168 = 1752, sent to the
                        // page as the string "1752".
                        int visibleHeight = ScreenUtil.getScreenHeight() - actionBarHeight;
                        Logger.debug("getScreenHeight>>>>visibleHeight="+visibleHeight+",actionBarHeight="+actionBarHeight+"getScreenHeight()="+ScreenUtil.getScreenHeight());
                        callJs(jsMethod,"" + visibleHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Other schemes such as http and https keep the WebView's default handling.
                handler = super.shouldOverrideUrlLoading(view, url);
            }
            return handler;
        }

		@Override
		public void onPageFinished(WebView view, String url) {
            Logger.debug("shouldOverrideUrlLoading>>>>url:" + url);
			super.onPageFinished(view, url);
		}
	}

	protected class BrowserChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug(TAG, "newProgress=" + newProgress);
            // The bar hides at 100 and reappears when a later navigation reports a lower value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if(progressBar.getVisibility() == View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Logger.debug("onJsAlert:"+message);
			// Shows the message in a native dialog, confirms the result straight away and returns
			// true, so the page's script continues without waiting for the user to press OK.
			new AlertDialog.Builder(activity)
					.setTitle(R.string.title_alert)
					.setMessage(message)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					})
					.create().show();
			result.confirm();
			return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Logger.debug("onJsConfirm:"+message);
			return super.onJsConfirm(view, url, message, result);
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Logger.debug("onJsPrompt:"+message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Forwards only changed, non-null titles and only when CATCH_TITLE was set;
			// currentTitle must be stored first, because postEvent reads that field rather than
			// its argument.
			if (catchWebTitle && title != null && !title.equals(currentTitle)) {
				currentTitle = title;
				postEvent(title);
			}
			Logger.debug("browserFragment.catchWebTitle()", title);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
			Logger.debug("openFileChooser>>>>>>>>>>>filePathCallbacks="+filePathCallbacks+",fileChooserParams="+fileChooserParams);
			// Returning true means this fragment must answer the callback; onActivityResult does
			// so with the chosen file or null.
			uploadMessageAboveL = filePathCallbacks;
			uploadMessage = null;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// The system picker accepts any openable file type.
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserRequestCode);
			return true;
		}
	}

	/**
	 * The id is sent only when the WebView's current URL passes WebUrls.isShopUrl; otherwise the
	 * page gets no callback.
	 */
	private void callJsWithUser(String jsMethod) {
		// Only a page of the shop's own host gets the user's id.
		if (!WebUrls.isShopUrl(webView.getUrl())) {
			return;
		}
		String encodeUserId;
		String userId = presenter.getUserId();
        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录>>>userId:"+userId);
		try {
			// Starts with the raw id so that both a missing codec and a failed encode send the
			// unencoded id.
			encodeUserId = userId;
			if(desSecurity != null){
				encodeUserId = desSecurity.encode(userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			encodeUserId = userId;
		}
        Logger.debug("Html5WebViewActivity>>>shouldOverrideUrlLoading>>>已经登录（加密）>>>userId:"+encodeUserId + ",jsMethod:"+jsMethod);
        callJs(jsMethod, encodeUserId);
	}
    protected void callJs(String jsMethod, String parameter) {
        // An empty name, or anything other than identifiers joined by dots, is dropped without a
        // call: "app.onLogin" passes, while "alert(1)" or "a;b" do not.
        if (TextUtil.isNullString(jsMethod)){
            return;
        }
        if (!jsMethod.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        // Runs the function through a javascript: URL with the value in single quotes, e.g.
        // "javascript:app.onLogin('true')".
        loadUrl("javascript:" + jsMethod + "("+"'"+parameter+"'" + ")");
    }
    public boolean canGoBack(){
    	return webView!= null&&webView.canGoBack();
    }
    public void goBack(){
    	if (webView != null){
			webView.goBack();
		}
	}
	
	@Override
    public String getKey() {
        // Returns the title argument, which is null when the bundle has no title; the class name
        // is used only when there are no arguments.
        if (getArguments() != null) {
            return getArguments().getString("WEB_VIEW_TITLE");
        }
        return this.getClass().getSimpleName();
    }

	private boolean catchWebTitle;

    @Override
    public <EVENT> void postEvent(@NonNull EVENT event) {
		// Only a BrowserActivity host gets its title updated; other hosts are left unchanged.
		if (getActivity() != null
				&& getActivity() instanceof BrowserActivity) {
			((BrowserActivity) getActivity()).setTitle(currentTitle);
		}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Other request codes, including the login request, get no handling here.
		if(requestCode == fileChooserRequestCode){
			Uri result = null;
			if (uploadMessageAboveL != null) {
				// Check that the response is a good one
				if (intent != null && resultCode == Activity.RESULT_OK)
					result = intent.getData();
				if (result != null) {
					// When the content URI resolves to a filesystem path it is sent as a file URI;
					// otherwise the original content URI is passed on.
					String path = UriPathUtil.getPath(context, result);
					Uri uri;
					if(!TextUtil.isEmpty(path)){
						uri = Uri.fromFile(new File(path));
					}else{
						uri = result;
					}
					uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
				} else {
					uploadMessageAboveL.onReceiveValue(null);
				}
			} else if (uploadMessage != null) {
				if (intent != null && resultCode == Activity.RESULT_OK)
					result = intent.getData();
				// Get the file instance
				if (result != null) {
					String path = UriPathUtil.getPath(context, result);
					Uri uri;
					if(!TextUtil.isEmpty(path)){
						uri = Uri.fromFile(new File(path));
					}else{
						uri = result;
					}
					uploadMessage.onReceiveValue(uri);
				} else {
					uploadMessage.onReceiveValue(null);
				}
			}
			// Both callbacks are cleared so a later result cannot answer a chooser that has
			// already been served.
			uploadMessageAboveL = null;
			uploadMessage = null;
		}
	}

	public String getCurrentTitle() {
		return currentTitle;
	}

	/**
	 * Reads the named query parameter and cuts it at the first "()": "cb()" becomes "cb" and
	 * "app.done" is unchanged; a missing parameter gives an empty string, which callJs ignores.
	 */
	private String parseJsMethod(Uri uri, String methodName){
		jsMethod = getQueryParam(uri,methodName);
		int p = jsMethod.indexOf("()");
		jsMethod = jsMethod.substring(0, p>=0?p:jsMethod.length());
		return jsMethod;
	}

	/**
	 * Never returns null: a missing or empty parameter, or a URI whose query cannot be read, gives
	 * an empty string.
	 */
	private String getQueryParam(Uri uri, String key){
		String value = "";
		try {
			value = uri.getQueryParameter(key);
		} catch (Exception e) {}

		return TextUtil.isNullString(value)?"":value;
	}

	/**
	 * 登录成功后回调
	 * @param loginSuccessEvent
	 */
	@Subscribe
	public void onLoginSuccessEvent(UserUpdateEvent loginSuccessEvent) {
		Logger.debug("onLoginSuccessEvent>>>>>:loginSuccessEvent:"+loginSuccessEvent.user);
		// Answers the callback saved by the last webaction link, provided the current page still
		// passes the shop URL check in callJsWithUser.
		callJsWithUser(jsMethod);
	}

	private boolean shareEnabled;

	/**
	 * The title, content and URL come from the parameters, but the image always comes from the
	 * shareImageUrl field.
	 */
	public void showShareDialog(String title, String content, String url, boolean enable) {
		shareEnabled = enable;
		ShareDialogFragment.newBuilder(context, getFragmentManager())
				.setUrl(url)
				.setImageUrl(shareImageUrl)
				.setContent(content)
				.setTitle(title)
				.setType(2)
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 用户分享成功后回调
	 * @param event 分享事件
	 */
	@Subscribe
	public void onShareEvent(ShareEvent event){
		Logger.debug("shareEvent");
		// Calls the page back only after a share opened with enable set to true.
		if (shareEnabled) {
			callJsWithUser(jsMethod);
		}
	}

}
