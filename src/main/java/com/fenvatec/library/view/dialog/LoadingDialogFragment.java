/*
 * A dialog fragment that shows a loading view with an optional message line. The setters only
 * store flags and text: onCreateDialog reads the cancel and transparency flags once, and
 * onViewCreated binds the message view and replays the stored message. So flags must be set before
 * the dialog is created, but setMessage works at any time.
 */
package com.fenvatec.library.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvatec.library.R;
import com.fenvatec.library.util.StringUtil;
import com.fenvatec.library.view.dialog.base.BaseDialogFragment;

/**
 * 加载窗口
 */
public class LoadingDialogFragment extends BaseDialogFragment {
    /**
     * Null until onViewCreated, so setMessage has to check it before touching the view.
     */
    private TextView messageView;
    /**
     * Kept so that text set before the view exists is applied when onViewCreated calls setMessage.
     */
    private String message;
    private boolean canceledOnTouchOutside; //点击外围是否取消
    /**
     * The key listener reads this field on every key event, so changing it after the dialog is
     * shown still takes effect.
     */
    private boolean dismissOnBack = true; //点击后退取消
    private boolean transparent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Read only in onCreateDialog, so calls made after the dialog exists have no effect.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    /**
     * A transparent loading dialog leaves the screen behind it undimmed. Read in onCreateDialog.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        // Replays the stored text, showing the view if there is text and hiding it otherwise.
        setMessage(message);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so when dismissOnBack is false the back key
                // is swallowed for both press and release; every other key returns false and is
                // handled normally.
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK && !dismissOnBack;
            }
        });
        // A ColorDrawable of colour 0 is fully transparent, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (transparent) {
            // Without FLAG_DIM_BEHIND the window behind is not darkened.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }


    /**
     * For example, calling setMessage("") before the view exists only stores it; onViewCreated
     * then hides the view, because StringUtil reports the text as empty.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null && !StringUtil.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }

    }

}
