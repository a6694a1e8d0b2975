package com.fenvatec.library.view.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvatec.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对话框基类。子类可以直接重写onCreateDialog/onCreateView，或者重写
 * {@link #buildDialog(Builder)}，通过{@link Builder}设置内容视图和按钮。
 * <p>
 * Reads the REQUEST_CODE and CANCELABLE_ON_TOUCH_OUTSIDE arguments written by {@link DialogBuilder}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;
    /**
     * The target fragment's request code, else the REQUEST_CODE argument; -42 when neither is
     * set. Passed back to the listeners.
     */
    protected int requestCode = -42;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else if (getArguments() != null) {
            requestCode = getArguments().getInt("REQUEST_CODE", requestCode);
        }
    }

    /**
     * Builds a plain, untitled dialog from {@link #buildDialog(Builder)}. Subclasses that create
     * their own dialog override this instead.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Builder builder = buildDialog(new Builder(context, isCancelable()));
        // DialogFragment applies its own cancelable flag to the dialog after this returns.
        setCancelable(builder.cancelable);
        if (getArguments() != null) {
            // The key carries a trailing space, as DialogBuilder writes it.
            dialog.setCanceledOnTouchOutside(getArguments().getBoolean("CANCELABLE_ON_TOUCH_OUTSIDE ", true));
        }
        View contentView = builder.create(dialog);
        if (contentView != null) {
            dialog.setContentView(contentView);
        }
        // A transparent window lets the content's own background and corners show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * 设置对话框内容，子类重写时返回super.buildDialog(builder)
     *
     * @param builder builder
     * @return builder
     */
    protected Builder buildDialog(Builder builder) {
        return builder;
    }

    /**
     * Also shows from a screen in the background that answers an event after it saved its state:
     * the dialog is then added allowing state loss, as dismissAllowingStateLoss closes it.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    /**
     * A dialog that was never shown has no fragment manager, and dismissing it does nothing.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * @return the target fragment, the parent fragment and the activity, those of them that
     * implement the listener type, in that order
     */
    protected <T> List<T> getListeners(Class<T> listenerClass) {
        List<T> listeners = new ArrayList<>();
        Fragment targetFragment = getTargetFragment();
        if (listenerClass.isInstance(targetFragment)) {
            listeners.add(listenerClass.cast(targetFragment));
        }
        Fragment parentFragment = getParentFragment();
        if (listenerClass.isInstance(parentFragment) && parentFragment != targetFragment) {
            listeners.add(listenerClass.cast(parentFragment));
        }
        Activity activity = getActivity();
        if (listenerClass.isInstance(activity)) {
            listeners.add(listenerClass.cast(activity));
        }
        return Collections.unmodifiableList(listeners);
    }

    /**
     * @return the first of {@link #getListeners(Class)}, or null
     */
    protected <T> T getListener(Class<T> listenerClass) {
        List<T> listeners = getListeners(listenerClass);
        return listeners.isEmpty() ? null : listeners.get(0);
    }

    protected void showToast(@NonNull String message) {
        ToastUtil.showShortToast(message);
    }

    /**
     * Collects the content view, buttons and cancelable flag for the dialog that
     * {@link #onCreateDialog(Bundle)} builds.
     */
    public static class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private View contentView;
        private boolean cancelable;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        Builder(@NonNull Context context, boolean cancelable) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cancelable = cancelable;
        }

        /**
         * Inflates the layout without attaching it; pass the view to setView.
         */
        public View inflate(@LayoutRes int layoutId) {
            return inflater.inflate(layoutId, null, false);
        }

        public View inflateView(@LayoutRes int layoutId) {
            return inflate(layoutId);
        }

        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setContentView(View view) {
            return setView(view);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Adds a button under the content. A click calls the listener, if any, then dismisses.
         */
        public Builder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * @return the content view alone, or with a button row under it on a white panel; null
         * when nothing was set
         */
        View create(final Dialog dialog) {
            if (positiveText == null && negativeText == null) {
                return contentView;
            }
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(Color.WHITE);
            if (contentView != null) {
                panel.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout buttonBar = new LinearLayout(context);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setGravity(Gravity.END);
            // Negative first, so the positive button sits at the end, as in an AlertDialog.
            if (negativeText != null) {
                buttonBar.addView(createButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                buttonBar.addView(createButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            panel.addView(buttonBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return panel;
        }

        private Button createButton(final Dialog dialog, CharSequence text,
                                    final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
            button.setText(text);
            // The ids an AlertDialog gives its buttons.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
