/*
 * Shows the coupon layout with one confirm button whose only action is to close the dialog. No
 * result is reported to the caller.
 */
package com.talvara.view.dialog2;

import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class CouponDialog extends BaseDialogFragment {
    private TextView okButton;

    @Override
    protected Builder buildDialog(Builder builder) {
        View view = builder.inflate(R.layout.dialog_coupon_only);
        builder.setView(view);
        // The click handler is attached to whatever view this id returns, so the coupon layout
        // must contain it.
        okButton = view.findViewById(R.id.btn_dialog_confirm);
        initListeners();
        return super.buildDialog(builder);
    }

    private void initListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
