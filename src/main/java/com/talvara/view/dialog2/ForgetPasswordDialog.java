/*
 * Shows the forgot-password layout with an email field and a send button. A press hands the
 * trimmed email to an optional EmailSubmitListener. The dialog stays open after sending, so the
 * listener decides when to dismiss it.
 */
package com.talvara.view.dialog2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class ForgetPasswordDialog extends BaseDialogFragment {

    private TextView sendButton;

    private EditText emailInput;

    private EmailSubmitListener listener;

    public void setListener(EmailSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        View view = builder.inflate(R.layout.dialog_forgetpassword);
        builder.setView(view);
        sendButton = view.findViewById(R.id.tv_send);
        emailInput = view.findViewById(R.id.et_email);
        initListeners();
        return super.buildDialog(builder);
    }

    private void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // Surrounding whitespace is removed, but an empty or malformed address is
                    // still passed on.
                    listener.onEmailSubmitted(emailInput.getText().toString().trim());
                }
            }
        });

    }

    public interface EmailSubmitListener {

        void onEmailSubmitted(String email);
    }
}
