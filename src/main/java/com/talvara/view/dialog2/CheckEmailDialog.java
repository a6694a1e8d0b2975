/*
 * Shows a single-button dialog built from the check-email layout and reports the button press to
 * an optional ConfirmListener. The dialog does not dismiss itself on that press, so closing it is
 * left to the listener.
 */
package com.talvara.view.dialog2;

import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

/**
 * @Description: 通用提示对话框
 */
public class CheckEmailDialog extends BaseDialogFragment {
    private TextView okButton;
    /**
     * Stays null until setListener is called, and clicks made before then are ignored.
     */
    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder) {
        View view = builder.inflate(R.layout.dialog_check_email);
        builder.setView(view);
        okButton = view.findViewById(R.id.tv_ok);
        // Runs after findViewById, so okButton is set before the click handler is attached to it.
        initListeners();
        return super.buildDialog(builder);
    }

    private void initListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick2(view);
                }
            }
        });

    }

    public interface ConfirmListener {
        void onClick2(View view);
    }
}
