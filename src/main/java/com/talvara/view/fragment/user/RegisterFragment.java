/*
 * Runs the email sign-up screen: it finds the views, builds the privacy and terms consent text
 * with two clickable spans, and checks email and password when focus leaves each field and again
 * on submit. A valid submit shows a loading state and calls presenter.checkCountryUpdate with
 * action 1. The showRange callback then either asks for privacy consent first (type 1) or goes on
 * at once. Action 2 starts Google sign-in, 3 starts Facebook login, and any other action,
 * including the 1 sent here, runs doSignUp. showUserInfo records an "Email" sign-up tracking
 * event.
 */
package com.talvara.view.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ValidateUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.SignUpRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.config.WebUrls;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.base.BrowserActivity;
import com.talvara.view.user.AddressListView;
import com.talvara.view.dialog2.PrivacyTipsDialog;

/**
 * 注册界面
 */

public class RegisterFragment extends ThirdLoginFragment<UserPresenter, Void>
        implements Keyed,AddressListView {

    /**
     * Wrapper layouts that show the inline error messages set by the focus listeners.
     */
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private TextInputEditText emailInput;
    private TextView policyText;
    private TextInputEditText passwordInput;
    private Button registerButton;
    private RadioGroup genderGroup;

    @Override
    public int getLayoutId() {
        return R.layout.content_user_register;
    }

    @Override
    public void initViews() {
        // Dependency injection through the application's fragment component.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        // Registers this fragment with the shared UserPresenter both as its attached view and as
        // the register fragment.
        presenter.attachView(this);
        presenter.setRegisterFragment(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            // Any exception from the analytics logger is printed and ignored, so a tab visibility
            // change never fails because of tracking.
            try {
                FirebaseEventLogger.builderForContext(getContext())
                        .setEventName("login_click_signup")
                        .build();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        emailInput = (TextInputEditText) findView(R.id.et_register_email);
        passwordInput = (TextInputEditText) findView(R.id.et_register_password);

        policyText = (TextView) findView(R.id.tv_agree_policy);
        emailLayout = (TextInputLayout) findView(R.id.til_register_email);
        passwordLayout = (TextInputLayout) findView(R.id.til_register_password);
        genderGroup = (RadioGroup) findView(R.id.rg_register_gender);
        registerButton = (Button) findView(R.id.bt_register);
        // Female is checked by default.
        genderGroup.check(R.id.rb_register_female);
        // googlePlusView and facebookView are fields inherited from ThirdLoginFragment.
        googlePlusView = (TextView) findView(R.id.tv_google_plus);
        facebookView = (TextView) findView(R.id.tv_facebook);
        // Must run after the findView calls above, because both helpers dereference the view
        // fields.
        setupPolicyText(view);
        bindListeners();
    }

    /**
     * Joins the three strings into one and makes two parts clickable. The span ends are exclusive:
     * [0, len1) opens the privacy page and [len1+len2, end) opens the terms page. With part
     * lengths 10, 5 and 12, s has 27 chars, the spans are [0,10) and [15,27), and chars 10–14 stay
     * plain text.
     */
    public void setupPolicyText(View view) {
        String googlePrivacy = ResourceUtil.getString2(R.string.user_agree_policy_1);
        String policy1 = ResourceUtil.getString2(R.string.user_agree_policy_2);
        String policy2 = ResourceUtil.getString2(R.string.user_agree_policy_3);
        String s = String.format("%s%s%s", googlePrivacy, policy1, policy2);
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // Title and URL are passed to the browser screen as intent extras.
                intent.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.system_settings_privacy));
                intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getPrivacyUrl());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtil.getColor2(R.color.color_666666));
                ds.setUnderlineText(true);
            }
        }, 0, googlePrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.user_agree_policy_3));
                intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getTermsUrl());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtil.getColor2(R.color.color_666666));
                ds.setUnderlineText(true);
            }
        }, (policy1 + googlePrivacy).length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        policyText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver clicks to the ClickableSpans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.mipmap.cancel);
    }

    void bindListeners() {

        // listener is inherited. A click or focus on either field notifies it only when it is set.
        emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSignInRequired();
                }
            }
        });

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Focus clears the old error. Losing focus shows the "empty" message for blank
                // input, otherwise the "invalid" message for a bad format. A valid value sets
                // nothing, so an error stays only until the field is focused again.
                if (isFocus) {                    //获取焦点
                    Logger.print("email 获取焦点");
                    emailLayout.setError(null);
                    emailLayout.setErrorEnabled(false);
                    if (listener != null) {
                        listener.onSignInRequired();
                    }
                } else {                        //失去焦点
                    Logger.print("email 失去焦点");
                    String s = getEmail();
                    if (TextUtil.isNullString(s)) {
                        emailLayout.setError(ResourceUtil.getString2(R.string.empty_email));
                        emailLayout.setErrorEnabled(true);
                    } else if (!isEmailValid()) {
                        emailLayout.setError(ResourceUtil.getString2(R.string.invalid_email));
                        emailLayout.setErrorEnabled(true);
                    }
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {                    //获取焦点
                    passwordLayout.setError(null);
                    passwordLayout.setErrorEnabled(false);

                    if (listener != null) {
                        listener.onSignInRequired();
                    }
                } else {                        //失去焦点
                    Logger.info("LoginFragment", "password失去焦点");
                    // Writes the trimmed password back, so leading and trailing spaces never reach
                    // validation or the request: "  abc123 " becomes "abc123", length 6, and
                    // passes.
                    passwordInput.setText(getPassword());
                    String s = getPassword();
                    if (TextUtil.isNullString(s)) {
                        passwordLayout.setError(ResourceUtil.getString2(R.string.empty_password));
                        passwordLayout.setErrorEnabled(true);
                    } else if (getPassword().length() < 6) {
                        passwordLayout.setError(ResourceUtil.getString2(R.string.invalid_password));
                        passwordLayout.setErrorEnabled(true);
                    }
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is reported for the Enter key, so the keyboard's Go action and Enter
                // both submit.
                if (id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clearing focus fires the blur listeners above, so error messages appear for invalid fields
     * even when this method returns early.
     */
    public void attemptRegister() {
        emailInput.clearFocus();
        passwordInput.clearFocus();
        if (!isEmailValid() || !isPasswordValid()) {
            return;
        } else {
            showState(11);
            // Action 1 ends up in the final else branch of showRange, which calls doSignUp.
            presenter.checkCountryUpdate(context, 1);

        }
    }

    /**
     * Builds the request from the trimmed email and password. The channel is set only when the
     * deep-link source is non-empty, otherwise it is left unset.
     */
    public void doSignUp(){
        SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.setPassword(getPassword());
        signUpRequest.setEmail(getEmail());
        showState(11);
        String market = channelPresenter.getDeepLinkSource();
        if (!TextUtil.isEmpty(market)) {
            signUpRequest.setChannel(market);
        }
        presenter.signUp(signUpRequest);
        Logger.info("点击注册");

        FirebaseEventLogger.builderForContext(context)
                .setScreenName("SignUp_SignUpButton")
                .setEventName("sign_up")
                .build();

    }

    public String getPassword() {
        // Trimmed values are used everywhere, so the checks and the request see the same string.
        return passwordInput.getText().toString().trim();
    }

    public String getEmail() {
        return emailInput.getText().toString().trim();
    }

    public boolean isEmailValid() {
        return ValidateUtil.isEmail(getEmail());
    }

    public boolean isPasswordValid() {
        // Valid when the trimmed password is non-empty and at least 6 chars long: "12345" fails,
        // "123456" passes.
        return !((TextUtil.isNullString(getPassword())) || (getPassword().length() < 6));
    }

    @Override
    public void showUserInfo(UserBean userBean) {
        // Sign-up tracking uses the parent's trackSignUpEvent with the method "Email".
        Logger.debug("rock", "appsflyer 注册事件");
        trackSignUpEvent("Email");
    }

    @Override
    public String getKey() {
        // The localized tab title serves as this fragment's Keyed key.
        return ResourceUtil.getString2(R.string.tab_user_sign_up);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Logs the event only when the fragment becomes shown, not when it is hidden.
        if (!hidden) {
            FirebaseEventLogger.builderForContext(context)
                    .setScreenName("LogIn_To_SignUp")
                    .setEventName("select_content")
                    .build();
        }
    }
    @Override
    public void showRange(int type, final int action) {
        // Hides the loading state before any dialog or next step starts.
        hideLoading();
        // type 1: show the privacy dialog before continuing with the chosen action
        if (type == 1) {
            // If the dialog cannot be shown, the exception is printed and no action runs.
            try {
                PrivacyTipsDialog dialog = new PrivacyTipsDialog();
                // The dialog is cancelable, and dismissing it without agreeing drops the pending
                // action.
                dialog.setCancelable(true);
                dialog.setListener(new PrivacyTipsDialog.OnAgreeListener() {
                    @Override
                    public void onAgreed() {
                        // action is final so the anonymous listener can capture it.
                        if (action == 2) {
                            signInWithGoogle();
                        } else if(action == 3) {
                            loginWithFacebook();
                        } else {
                            doSignUp();
                        }
                    }
                });
                dialog.show(getFragmentManager(), "PrivacyDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (action == 2) {
                signInWithGoogle();
            } else if(action == 3) {
                loginWithFacebook();
            } else {
                doSignUp();
            }
        }
    }
}
