/*
 * Shows shipping-insurance tips with a confirm control that closes the dialog. The base builder
 * creates the dialog, and onStart applies window parameters from AppUtil.
 */
package com.talvara.view.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;
import com.talvara.util.AppUtil;

public class ShippingInsuranceDialog extends BaseDialogFragment {
    private TextView confirmText;

    @Override
    protected Builder buildDialog(Builder builder) {
        View view = builder.inflateView(R.layout.dialog_shipping_insurance_tips);
        builder.setContentView(view);

        // Looked up before setListeners, which attaches its click handler.
        confirmText = (TextView) view.findViewById(R.id.btn_dialog_confirm);

        setListeners();

        return super.buildDialog(builder);
    }

    @Override
    public void onStart() {
        super.onStart();
        //通过AppUtil获取设置好的Dialog LayoutParams
        WindowManager.LayoutParams params = AppUtil.getDialogLayoutParams(getDialog());
        // Done in onStart because the dialog already exists here, and it is reapplied each time
        // the fragment starts.
        getDialog().getWindow().setAttributes(params);
    }

    private void setListeners() {

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
