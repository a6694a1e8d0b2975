/*
 * Single-button tips dialog whose confirm button only dismisses it; each time it starts, its
 * window takes the layout parameters AppUtil builds for it.
 */
package com.talvara.view.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;
import com.talvara.util.AppUtil;

// tips dialog ,single button
public class CouponTipsDialog extends BaseDialogFragment {
    private TextView confirmView;

    @Override
    protected Builder buildDialog(Builder builder) {
        View dialogView = builder.inflate(R.layout.dialog_coupon_tips);
        builder.setView(dialogView);
        confirmView = dialogView.findViewById(R.id.btn_dialog_confirm);
        bindConfirmButton();

        return super.buildDialog(builder);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then, and it repeats on every
        // start, so the parameters are reapplied whenever the fragment returns to the screen.
        WindowManager.LayoutParams params = AppUtil.getDialogLayoutParams(getDialog());
        getDialog().getWindow().setAttributes(params);
    }

    private void bindConfirmButton() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
