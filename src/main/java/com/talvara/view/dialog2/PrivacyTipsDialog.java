/*
 * Asks the user to tick two consent checkboxes before going on. Each box has a text line, built
 * from concatenated string resources, with clickable links that open the terms or privacy pages in
 * BrowserActivity. Pressing OK shows a hint beside each unticked box. The dialog calls
 * OnAgreeListener and dismisses only when both boxes are ticked, while cancel just dismisses.
 * initViews looks up the views before bindListeners attaches handlers, so that order must hold.
 */
package com.talvara.view.dialog2;

import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvatec.library.util.ResourceUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;
import com.talvara.config.WebUrls;
import com.talvara.view.activity.base.BrowserActivity;

/**
 * @Description: 提示对话框
 */
public class PrivacyTipsDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private AppCompatCheckBox checkBoxOne;

    private AppCompatCheckBox checkBoxSecond;

    private TextView firstHint;

    private TextView secondHint;

    private TextView cancelButton;

    private TextView okButton;

    private TextView firstPrivacyText;

    private TextView secondPrivacyText;

    private OnAgreeListener listener;

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        // Any failure while inflating or wiring is printed and swallowed, so the dialog is still
        // built, possibly without working views or handlers.
        try {

            View view = builder.inflate(R.layout.dialog_privacy_tips);
            builder.setView(view);
            initViews(view);
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.buildDialog(builder);
    }

    private void initViews(View view) {
        checkBoxOne = view.findViewById(R.id.checkBox_one);
        checkBoxSecond = view.findViewById(R.id.checkBox_second);
        firstHint = view.findViewById(R.id.tv_hint_first);
        // Both hints start invisible, which keeps their layout space, and appear only after an OK
        // press while their box is unticked.
        firstHint.setVisibility(View.INVISIBLE);
        secondHint = view.findViewById(R.id.tv_hint_sencond);
        secondHint.setVisibility(View.INVISIBLE);
        cancelButton = view.findViewById(R.id.iv_cancel);
        okButton = view.findViewById(R.id.iv_ok);
        firstPrivacyText = view.findViewById(R.id.text_one_privacy);
        secondPrivacyText = view.findViewById(R.id.text_second_privacy);
        final String content_1 = ResourceUtil.getString2(R.string.agree_to_privacy_policy_1);
        final String content_2 = ResourceUtil.getString2(R.string.agree_to_privacy_policy_2);
        final String content_3 = ResourceUtil.getString2(R.string.agree_to_privacy_policy_3);
        final String content_4 = ResourceUtil.getString2(R.string.agree_to_privacy_policy_4);
        // The four parts are joined in order; only the second and fourth become links, and
        // content_3 stays plain text.
        SpannableString spannableString = new SpannableString(content_1 + content_2 + content_3 + content_4);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                applyLinkStyle(ds);
            }
        }, content_1.length(), content_1.length() + content_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                applyLinkStyle(ds);
            }
        }, spannableString.length() - content_4.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstPrivacyText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans, so
        // the links would not respond.
        firstPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());

        final String agree_1 = ResourceUtil.getString2(R.string.by_submitting_agrress_1);
        final String agree_2 = ResourceUtil.getString2(R.string.by_submitting_agrress_2);
        final String agree_3 = ResourceUtil.getString2(R.string.by_submitting_agrress_3);
        SpannableString agreeSpannableString = new SpannableString(agree_1 + agree_2 + agree_3);
        agreeSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                applyLinkStyle(ds);
            }
        }, agree_1.length(), agree_1.length() + agree_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondPrivacyText.setText(agreeSpannableString);
        secondPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void applyLinkStyle(TextPaint ds) {
        // Replaces the default link colour with grey and keeps the underline; all three links
        // share this style.
        ds.setColor(ResourceUtil.getColor2(R.color.color_666666));
        ds.setUnderlineText(true);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.system_settings_privacy));
        // The extras use the keys WEB_VIEW_TITLE and WEB_VIEW_URL, the same keys openUserAgreement
        // uses.
        intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getPrivacyUrl());
        startActivity(intent);
    }

    private void openUserAgreement() {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // The page title reuses the link text content_2, so the title matches what was tapped.
        intent.putExtra("WEB_VIEW_TITLE", ResourceUtil.getString2(R.string.agree_to_privacy_policy_2));
        intent.putExtra("WEB_VIEW_URL", WebUrls.PageUrls.getTermsUrl());
        startActivity(intent);
    }

    private void bindListeners() {
        checkBoxOne.setOnCheckedChangeListener(this);
        checkBoxSecond.setOnCheckedChangeListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_cancel:
                // Cancel
                dismiss();
                break;

            case R.id.iv_ok:
                // Ok
                setHintVisible(firstHint, checkBoxOne.isChecked());
                setHintVisible(secondHint, checkBoxSecond.isChecked());
                // Dismissal needs both boxes ticked, and it still happens when no listener is set.
                if (checkBoxOne.isChecked() && checkBoxSecond.isChecked()) {
                    if (null != listener) {
                        listener.onAgreed();
                    }
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flag means "is ticked": true hides the hint and false shows it.
     */
    private void setHintVisible(TextView text, boolean visible) {
        if (visible) {
            text.setVisibility(View.INVISIBLE);
        } else {
            text.setVisibility(View.VISIBLE);
        }
    }

    private void setCheckedState(CheckBox checkBox, boolean state) {
        if (state) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBox_one:
                setCheckedState(checkBoxOne, isChecked);
                break;
            case R.id.checkBox_second:
                setCheckedState(checkBoxSecond, isChecked);
                break;
            default:
                break;
        }
    }

    public interface OnAgreeListener {
        void onAgreed();
    }
}
