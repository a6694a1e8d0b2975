/*
 * Email and password login screen, built on ThirdLoginFragment, which supplies the Google and
 * Facebook sign-in used by showRange. initViews injects the presenter, and initLoadingDialog then
 * registers this fragment with it. onViewReady wires the fields: each one checks its input when it
 * loses focus, and the button or the keyboard's go action calls attemptLogin. attemptLogin sends a
 * LoginRequest to presenter.loginNormal. State codes 13 and 15 open and close a confirm dialog and
 * a forgot-password dialog, and FirebaseEventLogger records screen and click events along the way.
 */
package com.talvara.view.fragment.user;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatec.library.contract.Keyed;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.NetworkUtil;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.fenvatec.library.util.ValidateUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.request.LoginRequest;
import com.talvara.bean.user.UserBean;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.user.CouponListView;
import com.talvara.view.dialog2.CheckEmailDialog;
import com.talvara.view.dialog2.ForgetPasswordDialog;
import com.talvara.view.dialog2.PrivacyTipsDialog;

public class LoginFragment extends ThirdLoginFragment<UserPresenter, Void> implements Keyed, CouponListView {

    private Button loginButton;
    private TextInputEditText emailInput;
    private TextInputEditText passwordInput;
    private TextView forgotPasswordView;
    private TextInputLayout emailLayout, passwordLayout;
    private ForgetPasswordDialog emailDialog;
    private CheckEmailDialog confirmDialog;


    @Override
    public int getLayoutId() {
        return R.layout.content_user_login;
    }

    @Override
    public void initViews() {
        // This injects the presenter that every later method uses, so it must run before
        // initLoadingDialog calls presenter.attachView.
        MyApplication.getFragmentComponent(this).inject(this);
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        presenter.attachView(this);
        // The presenter receives this fragment twice: once as its view and once through
        // setLoginFragment.
        presenter.setLoginFragment(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event is logged only when this tab becomes visible. Any logging failure is caught so
        // that switching tabs still works.
        if(isVisibleToUser){
            try {
                if (getActivity()!=null)
                    FirebaseEventLogger.builderForActivity(getActivity())
                            .setEventName("signup_click_login")
                            .build();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        emailInput = (TextInputEditText) findView(R.id.et_login_email);
        passwordInput = (TextInputEditText) findView(R.id.et_login_password);
        loginButton = (Button) findView(R.id.bt_login);
        forgotPasswordView = (TextView) findView(R.id.tv_forgot_password);
        emailLayout = (TextInputLayout) findView(R.id.til_login_email);
        passwordLayout = (TextInputLayout) findView(R.id.til_login_password);

        String email = presenter.getEmailForLogin(true);
        // The email field is prefilled only when the presenter returns a non-empty email and the
        // stored login type is exactly "Normal". For any other type, the field starts empty.
        if (!TextUtil.isNullString(email)&&"Normal".equals(presenter.getLoginType())) {
            emailInput.setText(email);
            emailInput.requestFocus();
        }
        emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener comes from the parent class and may be null, so every call is guarded.
                if(listener != null) listener.onSignInRequired();
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Logger.info("LoginFragment", "获取焦点");
                    //获取焦点，将错误提示清除
                    emailLayout.setError(null);
                    emailLayout.setErrorEnabled(false);
                    if(listener != null) listener.onSignInRequired();
                }else{
                    Logger.info("LoginFragment", "失去焦点");
                    //失去焦点，检查输入是否合规
                    if(TextUtil.isNullString(getEmail())){
                        emailLayout.setError(ResourceUtil.getString2(R.string.empty_email));
                        emailLayout.setErrorEnabled(true);
                    }else if(!isEmailValid()){
                        emailLayout.setError(ResourceUtil.getString2(R.string.invalid_email));
                        emailLayout.setErrorEnabled(true);
                    }
                }
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent when Enter is pressed on a hardware keyboard, so
                // both the soft-keyboard go key and Enter submit the form.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Logger.info("LoginFragment", "获取焦点");
                    passwordLayout.setError(null);
                    passwordLayout.setErrorEnabled(false);
                    if(listener != null) listener.onSignInRequired();
                }else{
                    Logger.info("LoginFragment", "失去焦点");
                    // The trimmed value is written back into the field, so " abc123 " becomes
                    // "abc123" on screen, matching what will be sent.
                    passwordInput.setText(getPassword());
                    if(TextUtil.isNullString(getPassword())){
                        passwordLayout.setError(ResourceUtil.getString2(R.string.empty_password));
                        passwordLayout.setErrorEnabled(true);
                    }else if(getPassword().length()<6){
                        passwordLayout.setError(ResourceUtil.getString2(R.string.invalid_password));
                        passwordLayout.setErrorEnabled(true);
                    }
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 15 opens the forgot-password dialog; see the showState override below.
                showState(15);
                //GA
                FirebaseEventLogger.builderForContext(context)
                        .setScreenName("login_click_forgot")
                        .setEventName("login_click_forgot")
                        .build();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }


    /**
     * Attempts to sign in with the email and password from the login form.
     * If the email or the password is invalid, no login attempt is made.
     */
    private void attemptLogin() {
        // Clearing focus runs the focus-loss checks above on whichever field held focus. That is
        // how error messages appear, since the early returns below show nothing themselves.
        passwordInput.clearFocus();
        emailInput.clearFocus();
        Logger.debug("点击登陆");
        if (!isEmailValid()) {
            return;
        }

        if (!isPasswordValid()) {
            return;
        }
        Logger.debug("开始登录");
        LoginRequest request = new LoginRequest();
        request.setEmail(getEmail());
        request.setPassword(getPassword());
        // This class's switch has no case for code 11, so only the parent class's showState acts
        // on it. The forgot-password path uses the same code before presenter.checkEmail.
        showState(11);
        presenter.loginNormal(request);
        //GA
        FirebaseEventLogger.builderForContext(context)
                .setScreenName("login_click_login")
                .setEventName("login_click_login")
                .build();
    }

    public String getPassword() {
        // The value is trimmed, so a password of only spaces counts as empty.
        return passwordInput.getText().toString().trim();
    }

    public String getEmail() {
        return emailInput.getText().toString().trim();
    }

    public boolean isEmailValid() {
        // The trimmed email is what gets validated, the same value getEmail sends.
        return ValidateUtil.isEmail(getEmail());
    }

    public boolean isPasswordValid() {
        // Length is measured after trimming. For example, "12345" fails and "123456" passes.
        return !TextUtil.isNullString(getPassword()) && getPassword().length() >= 6;
    }


    @Override
    public void showState(int state) {
        // The parent class always sees the state first. Only codes 13 and 15 add dialogs here.
        super.showState(state);
        switch (state) {
            case 13:
                // The confirm dialog is created once and then reused. It cannot be cancelled, so
                // only its own button, through hideState(13), closes it.
                if (confirmDialog == null) {
                    confirmDialog = new CheckEmailDialog();
                    confirmDialog.setCancelable(false);
                    confirmDialog.setListener(new CheckEmailDialog.ConfirmListener() {
                        @Override
                        public void onClick2(View view) {
                            hideState(13);
                        }
                    });
                }
                confirmDialog.show(getFragmentManager(), "alertDialog");
                break;
            case 15://忘记密码
                // A new forgot-password dialog is created on every request, and the field points
                // to the latest one, so hideState(15) dismisses that one.
                emailDialog = new ForgetPasswordDialog();
                emailDialog.setCancelable(true);
                emailDialog.setListener(new ForgetPasswordDialog.EmailSubmitListener() {
                    @Override
                    public void onEmailSubmitted(String email) {
                        // If checkNetwork returns false, nothing else happens. An invalid email
                        // shows a message and leaves the dialog open. A valid one closes the
                        // dialog and has the presenter check the email.
                        if (NetworkUtil.checkNetwork(context, true)) {
                            if (ValidateUtil.isEmail(email)) {
                                hideState(15);
                                showState(11);
                                presenter.checkEmail(email);
                            } else {
                                showMessageResId(R.string.invalid_email);
                            }
                        }
                    }
                });
                emailDialog.show(getFragmentManager(), "inputDialog");
                break;
        }
    }

    @Override
    public void hideState(int state) {
        super.hideState(state);
        switch (state) {
            case 13:
                // confirmDialog stays null until showState(13) has run, so this case depends on a
                // prior show. dismissAllowingStateLoss also works after the activity has saved its
                // state.
                confirmDialog.dismissAllowingStateLoss();
                break;
            case 15://忘记密码
                // emailDialog likewise stays null until showState(15) has run.
                emailDialog.dismiss();
                break;
        }
    }

    @Override
    public void showUserInfo(UserBean user) {
    }

    @Override
    public String getKey() {
        // The key is the localized login tab title, read from resources on each call.
        return ResourceUtil.getString2(R.string.tab_user_loginin);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // The event is logged each time this fragment is shown again, not when it is hidden.
            FirebaseEventLogger.builderForContext(context)
                    .setScreenName("SignUp_To_LogIn")
                    .setEventName("select_content")
                    .build();
        }
    }

    @Override
    public void showRange(int type, final int action) {
        // Loading is hidden first, before any dialog or sign-in starts.
        hideLoading();
        // When type is 1, a privacy dialog appears first and the sign-in starts only after the
        // user agrees. Otherwise it starts at once. In both paths, action 2 runs Google sign-in,
        // action 3 runs Facebook login, and any other action does nothing.
        if(type == 1){
            try {
                PrivacyTipsDialog privacyDialog = new PrivacyTipsDialog();
                privacyDialog.setCancelable(true);
                privacyDialog.setListener(new PrivacyTipsDialog.OnAgreeListener() {
                    @Override
                    public void onAgreed() {
                        if(action == 2)
                            signInWithGoogle();
                        else if (action == 3)
                            loginWithFacebook();
                    }
                });
                privacyDialog.show(getFragmentManager(), "PrivacyDialog");
            }catch (Exception e){
                // If building or showing the privacy dialog throws, the error is printed and no
                // sign-in starts.
                e.printStackTrace();
            }

        }else{
            if(action == 2)
                signInWithGoogle();
            else if (action == 3)
                loginWithFacebook();
        }
    }
}
