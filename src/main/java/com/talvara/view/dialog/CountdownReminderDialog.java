/*
 * Shows a reminder dialog from a fixed layout whose close icon dismisses it; buildDialog looks the
 * icon up before bindCloseButton attaches the listener, which that call depends on.
 */
package com.talvara.view.dialog;

import android.view.View;
import android.widget.ImageView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class CountdownReminderDialog extends BaseDialogFragment {
    private ImageView closeView;
    @Override
    protected Builder buildDialog(Builder builder) {
        View dialogView = builder.inflate(R.layout.dialog_countdown_reminder);
        builder.setView(dialogView);
        closeView = dialogView.findViewById(R.id.iv_close);
        bindCloseButton();

        return super.buildDialog(builder);
    }
    private void bindCloseButton(){
    closeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing only dismisses; no result is passed on.
            dismiss();
        }
    });
    }
}
