/*
 * Shows the service description layout as a bottom sheet that closes when its confirm button is
 * tapped. onCreateDialog inflates the layout, wires the button and sets the window to full width,
 * wrapped height, bottom gravity, a transparent background and the shared dialog animation.
 * onCreate and onCreateAnimation only defer to the base class.
 */
package com.talvara.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.fenvatec.library.view.dialog.base.BaseDialogFragment;
import com.talvara.R;

public class ServiceDescriptionDialog extends BaseDialogFragment {
    private Button confirmButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_service_description, null);

        // Must be found before setListeners runs, because that method attaches the click handler
        // to it.
        confirmButton = (Button) view.findViewById(R.id.btn_define);

        setListeners();

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setAttributes(params);

            window.setWindowAnimations(R.style.DialogAnimStyle);
        }

        return dialog;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog through the fragment, which also removes the fragment from its
                // manager.
                dismiss();
            }
        });

    }

}
