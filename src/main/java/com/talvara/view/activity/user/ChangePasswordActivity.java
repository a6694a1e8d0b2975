/*
 * Lets the user change their password. On submit, validateInputs trims and checks three fields,
 * then the presenter's changePassword is called with the user id and the old and new passwords.
 * onSuccess3 casts its result to String and passes it to onPasswordChanged. That method shows a
 * success message, posts a UserLogoutEvent, opens LoginActivity and closes this screen, so a new
 * sign-in follows every change. validateInputs stores the trimmed values in fields that the click
 * handler then sends, so it must run before the request.
 */
package com.talvara.view.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.util.TextUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.event.user.UserLogoutEvent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.UserPresenter;
import com.talvara.view.activity.base.OldToolbarActivity;

public class ChangePasswordActivity extends OldToolbarActivity {
    private EditText originalPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;

    /**
     * Trimmed copies of the three inputs, filled by validateInputs and read by the submit handler.
     */
    private String originalPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    public void onSuccess3(Object o) {
        onPasswordChanged((String) o);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_change_password;
    }

    @Override
    public void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen is reported to both Google Analytics and Firebase.
        GoogleAnalyticsHelper.getInstance().sendScreenView((Context) this, getResources().getString(R.string.screen_name_change_password), (String) null);

        FirebaseEventLogger.builderForActivity(this)
                .setScreenName(ResourceUtil.getString2(R.string.screen_name_change_password))
                .setScreenClass(ResourceUtil.getString2(R.string.screen_name_change_password))
                .buildScreen();

        originalPasswordInput = (EditText) findViewById(R.id.et_original_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        submitButton = (TextView) findViewById(R.id.tv_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent unless all checks pass. validateInputs has shown the reason
                // when they fail.
                if (validateInputs()) {
                    showState(11);
                    ((UserPresenter) presenter).changePassword(((UserPresenter) presenter).getUserId(), originalPassword, newPassword);
                }
            }
        });
    }

    @Override
    public void inject() {
        MyApplication.getActivityComponent((Activity) this).inject(this);
    }

    @Override
    protected String getToolbarTitle() {
        return ResourceUtil.getString2(R.string.user_profile_change_password);
    }

    /**
     * Trims both ends, so " abc123 " is checked and sent as "abc123".
     */
    public String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private boolean validateInputs() {
        originalPassword = readText(originalPasswordInput);
        newPassword = readText(newPasswordInput);
        confirmPassword = readText(confirmPasswordInput);

        // Writes the trimmed text back, so the fields show exactly what was checked.
        originalPasswordInput.setText(originalPassword);
        newPasswordInput.setText(newPassword);
        confirmPasswordInput.setText(confirmPassword);

        // Checks run in a fixed order, and the first failure's message is the one shown.
        if (TextUtil.isNullString(originalPassword)) {
            showMessageResId(R.string.empty_password);
            return false;
        }
        if (TextUtil.isNullString(newPassword)) {
            showMessageResId(R.string.empty_password);
            return false;
        }
        // Both passwords need at least six characters after trimming. For example, "12345" fails
        // here.
        if (originalPassword.length() < 6 || newPassword.length() < 6) {
            showMessageResId(R.string.invalid_password);
            return false;
        }
        // A new password equal to the old one is rejected before the confirmation is compared.
        if (newPassword.equals(originalPassword)) {
            showMessageResId(R.string.user_change_password_not_change);
            return false;
        }
        // The confirmation must match the new password exactly, with case counted.
        if (TextUtil.isNullString(confirmPassword) || !confirmPassword.equals(newPassword)) {
            showMessageResId(R.string.passwords_not_consistent);
            return false;
        }
        return true;
    }

    public void onPasswordChanged(String result) {
        showState(11);
        showMessageResId(R.string.user_change_password_success);
        ((UserPresenter) presenter).isUserFlagSet();
        // Posts the logout event, then opens the login screen and finishes this one, so the user
        // signs in again with the new password.
        postEvent(new UserLogoutEvent());
        Logger.info("退出登录");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
