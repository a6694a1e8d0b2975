/*
 * Asks for an email address using the forgot-password layout, retitled for the Facebook case, with
 * a visible cancel button and the send button relabelled as confirm. Confirm passes the trimmed
 * text to an optional listener without closing the dialog, and cancel closes it.
 */
package com.talvara.view.dialog2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

/**
 * @Description: 提示对话框
 */
public class FacebookEmailDialog extends BaseDialogFragment {

    private TextView sendButton;

    private TextView cancelButton;

    private EditText emailInput;

    private TextView titleText;

    private OnEmailConfirmListener listener;

    public void setListener(OnEmailConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        View view = builder.inflate(R.layout.dialog_forgetpassword);
        sendButton = view.findViewById(R.id.tv_send);
        cancelButton = view.findViewById(R.id.tv_cancel);
        emailInput = view.findViewById(R.id.et_email);
        titleText = view.findViewById(R.id.tv_title);
        // The shared layout is customised after lookup, so these settings override the layout's
        // own title, visibility and label.
        titleText.setText(R.string.dialog_facebook_title);
        cancelButton.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.dialog_confirm);
        initListeners();
        builder.setView(view);
        return super.buildDialog(builder);
    }

    private void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onEmailSubmitted(emailInput.getText().toString().trim());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps the dismissal from throwing if the host's state is
                // already saved.
                dismissAllowingStateLoss();
            }
        });
    }

    public interface OnEmailConfirmListener {
        void onEmailSubmitted(String email);
    }
}
