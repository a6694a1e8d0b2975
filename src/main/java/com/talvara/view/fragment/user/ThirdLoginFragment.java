/*
 * Base fragment for Google and Facebook sign-in that turns either provider's answer into a
 * ThirdLoginRequest for the presenter. Clicks first pass a network check and then call
 * presenter.checkCountryUpdate. Google's chooser result comes back through onActivityResult under
 * request code 9001. Facebook's result goes through callbackManager to a Graph request that stores
 * email, sex and facebookId in fields. showRetry and the email dialog read those fields later, so
 * they must be set before either runs. After login, updateUserInfo keeps a UserUpdateEvent that
 * showLoading2 posts; when none was kept, showLoading2 reports a failure.
 */
package com.talvara.view.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ValidateUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.user.ThirdLoginRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.event.user.UserUpdateEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.CartPresenter;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.util.AppsFlyerHelper;
import com.talvara.view.dialog2.FacebookEmailDialog;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.user.UserInfoView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Description :第三方登陆的基fragment类
 */

public abstract class ThirdLoginFragment<PRESENTER extends UserPresenter, RESPONSE> extends BaseFragment<PRESENTER, RESPONSE>
        implements GoogleApiClient.OnConnectionFailedListener, UserInfoView {

    /**
     * initLoadingDialog registers this fragment with it as both view and load view; updateUserInfo
     * asks it to merge the local cart once a user is saved.
     */
    @Inject CartPresenter accountPresenter;
    /**
     * Supplies the deep-link source, which is copied into each third-party login request built
     * here whenever it is not empty.
     */
    @Inject SystemPresenter channelPresenter;
    protected GoogleApiClient googleApiClient;
    protected TextView googlePlusView;//google+按钮
    protected TextView facebookView;
    protected CallbackManager callbackManager;
    protected FacebookEmailDialog inputEmailDialog;
    protected LoginListener listener;
    /**
     * Set by updateUserInfo and posted by showLoading2; while it is null, showLoading2 treats the
     * login as failed.
     */
    UserUpdateEvent loginEvent;
    /**
     * email, sex and facebookId are filled by the Facebook Graph callback and read back by
     * showRetry and the email dialog; sex holds "0" for male and "1" otherwise.
     */
    String email;
    String sex;
    String facebookId;

    /**
     * Cached once in initLoadingDialog; when false, getKey never runs, googleApiClient stays null
     * and the Google button only shows a message.
     */
    private boolean googlePlayAvailable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements LoginListener; otherwise it stays
        // null.
        if (context instanceof LoginListener) {
            listener = (LoginListener) context;
        }
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        accountPresenter.attachView(this);
        accountPresenter.setLoadView(this);
        // Play Services availability is checked once here rather than on every click; the Google
        // button reads the cached result.
        googlePlayAvailable = GoogleApiAvailability
                .getInstance().isGooglePlayServicesAvailable(MyApplication.getAppContext())
                == ConnectionResult.SUCCESS;
        if (googlePlayAvailable) {
            //初始化登陆
            getKey();
        }
    }

    @Override
    public void onViewReady(View contentView, Bundle savedInstanceState) {
        super.onViewReady(contentView, savedInstanceState);
        googlePlusView = findView(R.id.tv_google_plus);
        facebookView = findView(R.id.tv_facebook);
        //google登陆
        googlePlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the network check fails, so neither the presenter call nor
                // the analytics event below happens.
                if (!NetworkUtil.checkNetwork(MyApplication.getAppContext(), true))
                    return;
                if (googlePlayAvailable) {
                    // With Play Services present the presenter gets argument 2; the Firebase event
                    // below is logged whether or not Play Services are available.
                    presenter.checkCountryUpdate(context, 2);
                } else {
                    showMessageResId(R.string.user_google_not_available);
                }
                FirebaseEventLogger.builderForContext(context).setItemName("LogIn_GooglePlus").setEventName("select_content").build();
            }
        });
        //facebook登陆
        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.checkNetwork(MyApplication.getAppContext(), true))
                    return;
                // Unlike the Google button, loading is shown before the presenter call; no event
                // is logged here because loginWithFacebook logs its own.
                showLoading();
                presenter.checkCountryUpdate(context, 3);
            }
        });
    }

    private void getKey() {
        // Requests the account email, which the Google branch of onActivityResult sends as the
        // login email, plus the plus.login scope.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .build();

        // The client is only built here, not connected; this fragment receives its connection
        // failures through onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }


    /**
     * facebook 登陆逻辑代码
     */
    public void loginWithFacebook() {
        FirebaseEventLogger.builderForContext(context).setItemName("LogIn_Facebook").setEventName("login_click_facebook").build();
        // A new CallbackManager is made for each attempt; onActivityResult forwards results to it
        // only after this method has run at least once.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "user_photos", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                Logger.info("Facebook登录成功，并获取到新的AccessToken:");
                final Bundle params = new Bundle();
                // Limits the Graph "me" request to these profile fields; only email, gender and id
                // are read from the reply.
                params.putString("fields", "id,name,gender,email,picture,first_name,last_name");
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject json, GraphResponse response) {
                                // A Graph error only shows a message; the stored email, sex and
                                // facebookId keep whatever values they had.
                                if (response.getError() != null) {
                                    Logger.debug("Facebook Login Error");
                                    showMessageResId(R.string.tips_facebook_login_error);
                                } else {
                                    Logger.debug("Facebook Login Success,json-->" + json);
                                    Logger.debug("Facebook Login Success,response-->" + response);
                                    try {
                                        ThirdLoginFragment.this.email = json.optString("email");
                                        // Any gender other than exactly "male", including a
                                        // missing one, maps to "1"; e.g. "female" gives "1" and
                                        // "male" gives "0".
                                        ThirdLoginFragment.this.sex = "male".equals(json.optString("gender")) ? "0" : "1";
                                        ThirdLoginFragment.this.facebookId = json.optString("id");
                                        // Logs out of the Facebook SDK once the profile is read;
                                        // from here on the fields above carry the identity.
                                        LoginManager.getInstance().logOut();
                                        showState(11);
                                        // When showRetry later runs, the stored email decides
                                        // whether the Facebook login is sent directly or the email
                                        // dialog is shown first.
                                        presenter.checkFacebookId(facebookId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                request.setParameters(params);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Logger.info("facebook onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info("facebook onError");
                // Falls back to the generic Facebook error string when the exception is null or
                // has no message, so onFailure never receives an empty text.
                String errorMessage = "";
                if (null != error)
                    errorMessage = error.getMessage();
                if (TextUtil.isEmpty(errorMessage))
                    errorMessage = ResourceUtil.getString2(R.string.tips_facebook_login_error);
                onFailure(errorMessage);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Hides the loading state for every result, whatever request it belongs to, before the
        // branches below may show it again.
        hideState(11);
        // Stays null until loginWithFacebook runs, so only then are results passed to the Facebook
        // SDK.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // 9001: google sign-in request code
        if (requestCode == 9001) {
            GoogleSignInResult result;
            Logger.info("处理google登录返回结果>>>>resultCode:" + resultCode);
            // A cancelled chooser or an unsuccessful result sends no request, and the loading
            // state stays hidden from above.
            if (resultCode == Activity.RESULT_OK) {
                Logger.info("处理google登录返回结果");
                result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null && result.isSuccess()) {
                    String email = result.getSignInAccount().getEmail();
                    ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest();
                    // Google logins always send sex "1" and no facebookId; only the email comes
                    // from the account.
                    thirdLoginRequest.setSex("1");
                    thirdLoginRequest.setType("Google");
                    String channel = channelPresenter.getDeepLinkSource();
                    if (!TextUtil.isEmpty(channel))
                        thirdLoginRequest.setChannel(channel);
                    thirdLoginRequest.setEmail(email);
                    showState(11);
                    presenter.loginThirdParty(thirdLoginRequest);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.info(String.format(Locale.getDefault(),
                "GoogleApiClient onConnectionFailed, error code: %d, with resolution: %b",
                connectionResult.getErrorCode(), connectionResult.hasResolution()));
        // When a resolution exists, it starts an activity whose result returns to onActivityResult
        // under code 9001.
        resolveSignInError(connectionResult);
        hideState(11);
    }

    // 处理google+登录问题
    private void resolveSignInError(@NonNull ConnectionResult connectionResult) {
        Logger.info("resolveSignInError(),mConnectionResult:" + connectionResult);
        // Without a resolution the failure is only logged and the loading state is hidden.
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                Logger.debug("Start the resolution intent, flipping the intent-in-progress bit.");
                connectionResult.startResolutionForResult(getActivity(), 9001);
            } catch (IntentSender.SendIntentException e) {
                // A failed send is only logged; no retry happens in this method.
                Logger.warn("Error sending the resolution Intent, connect() again.");
            }
        } else {
            hideState(11);
        }
    }

    public void trackSignUpEvent(String loginType) {
        Logger.debug("dana", "appsflyer 注册事件");
        Map<String, Object> eventValue = new HashMap<>();
        // Sends the login type as the content type of the AppsFlyer sign-up event.
        eventValue.put(AppsFlyerHelper.ParamKeys.CONTENT_TYPE, loginType);
        AppsFlyerHelper.getInstance().trackEvent(getContext(), "af_sign_up", eventValue);
    }

    @Override
    public void updateUserInfo(UserBean response) {
        // Only accounts the server flags with is_new == 1 count as sign-ups; returning users are
        // saved without the event.
        if (response.getIs_new() == 1) {
            trackSignUpEvent(response.getLoginType());
        }
        // Stores the event instead of posting it; showLoading2 posts it when the presenter step
        // finishes.
        loginEvent = new UserUpdateEvent(response);
        presenter.saveUser(response);
        Logger.debug("登录成功");
        accountPresenter.mergeLocalCart();
    }

    @Override
    public void showLoading2() {
        presenter.isLoginFlag();
        hideState(11);
        // A null loginEvent means updateUserInfo has not run, so the login is reported as failed
        // through hideLoadingState.
        if (null != loginEvent)
            postEvent(loginEvent);
        else
            hideLoadingState();
    }


    @Override
    public void hideLoadingState() {
        hideState(11);
        // Besides hiding the loading state, always shows the generic failure message.
        showMessageResId(R.string.tips_failed);
    }

    @Override
    public void showRetry() {
        // A Facebook account without a readable email needs the dialog; otherwise the stored
        // Facebook data is sent as it is.
        if (TextUtil.isNullString(email)) {
            showState(19);
        } else {
            showState(11);
            ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest();
            thirdLoginRequest.setType("Facebook");
            thirdLoginRequest.setSex(sex);
            thirdLoginRequest.setFacebookId(facebookId);
            thirdLoginRequest.setEmail(email);
            String channel = channelPresenter.getDeepLinkSource();
            if (!TextUtil.isEmpty(channel))
                thirdLoginRequest.setChannel(channel);
            presenter.loginThirdParty(thirdLoginRequest);
        }
    }


    // 19: ask the user for an email address, 11: show the loading state
    @Override
    public void showState(int state) {
        switch (state) {
            case 19:
                // The dialog is built once and reused; it is not cancelable, so the user has to
                // submit an email to leave it.
                if (inputEmailDialog == null) {
                    inputEmailDialog = new FacebookEmailDialog();
                    inputEmailDialog.setCancelable(false);
                    inputEmailDialog.setListener(new FacebookEmailDialog.OnEmailConfirmListener() {
                        @Override
                        public void onEmailSubmitted(String email) {
                            // The typed email is sent but not stored in the email field; sex and
                            // facebookId still come from the Graph callback.
                            if (ValidateUtil.isEmail(email)) {
                                showState(11);
                                ThirdLoginRequest thirdLoginRequest = new ThirdLoginRequest();
                                thirdLoginRequest.setType("Facebook");
                                thirdLoginRequest.setSex(ThirdLoginFragment.this.sex);
                                thirdLoginRequest.setFacebookId(ThirdLoginFragment.this.facebookId);
                                thirdLoginRequest.setEmail(email);
                                String channel = channelPresenter.getDeepLinkSource();
                                if (!TextUtil.isEmpty(channel))
                                    thirdLoginRequest.setChannel(channel);
                                presenter.loginThirdParty(thirdLoginRequest);
                            } else {
                                // An invalid address only shows a message; no request is sent.
                                showMessageResId(R.string.invalid_email);
                            }
                        }
                    });
                }
                inputEmailDialog.show(getFragmentManager(), "inputDialog");
                break;
            case 11:
                handler.sendEmptyMessage(4097);
                break;
        }
    }

    public void signInWithGoogle() {
        // Shows loading before launching the chooser, and onActivityResult hides it when the
        // chooser returns; needs the googleApiClient that getKey builds.
        showState(11);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host to receive onSignInRequired; picked up in onAttach.
     */
    public interface LoginListener {
        void onSignInRequired();
    }
}
