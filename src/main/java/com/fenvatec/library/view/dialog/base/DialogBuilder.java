/*
 * A fluent builder that collects dialog settings and turns them into the argument Bundle of a
 * BaseDialogFragment subclass, which it creates by class name and shows under a tag. Subclasses
 * supply returnSelf for typed chaining and createArguments for their own keys; buildFragment then
 * adds the common keys on top. Setters must be called before show, since show reads every field
 * once.
 */
package com.fenvatec.library.view.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvatec.library.util.StringUtil;

/**
 * The self-bounded T lets the setters here return the concrete subclass type for chaining.
 */
public abstract class DialogBuilder<T extends DialogBuilder<T>> {

    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final Class<? extends BaseDialogFragment> fragmentClass;
    private Fragment targetFragment;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private boolean[] multiChoiceItems;
    /**
     * -1 means no selection, and buildFragment then leaves the key out.
     */
    private int singleChoiceItem = -1;
    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;
    private String tag = "simple_dialog";
    //for callback
    private int requestCode = -42;

    public DialogBuilder(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                         @NonNull Class<? extends BaseDialogFragment> fragmentClass) {
        this.fragmentManager = fragmentManager;
        // The application context is stored and is used only to instantiate the fragment.
        this.context = context.getApplicationContext();
        this.fragmentClass = fragmentClass;
    }

    @NonNull
    protected abstract T returnSelf();

    @NonNull
    protected abstract Bundle createArguments();

    /**
     * @param fragment    the target fragment of the dialog
     * @param requestCode request code
     * @return builder
     * @see Fragment#setTargetFragment(Fragment, int)
     * supercedes setRequestCode.
     */
    public final T setTargetFragment(@NonNull Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        this.requestCode = requestCode;
        return returnSelf();
    }

    /**
     * used only when a target fragment isn't set by calling {@link #setTargetFragment(Fragment, int)}
     *
     * @param requestCode request code
     * @return builder
     */
    public final T setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return returnSelf();
    }

    public final T setTag(String tag) {
        this.tag = tag;
        return returnSelf();
    }

    private BaseDialogFragment buildFragment() {
        Bundle args = createArguments();
        // Guards against a subclass returning null despite the annotation.
        if (args == null) args = new Bundle();
        BaseDialogFragment dialog =
                (BaseDialogFragment) Fragment.instantiate(context, fragmentClass.getName(), args);

        // With a target, the request code travels through setTargetFragment; otherwise it is
        // stored as REQUEST_CODE, so setRequestCode(7) alone gives REQUEST_CODE = 7, and with no
        // call at all it is -42.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, requestCode);
        } else {
            args.putInt("REQUEST_CODE", requestCode);
        }

        // Empty or null texts are left out, so the dialog sees the key as absent instead of blank.
        if (!StringUtil.isEmpty(title)) args.putCharSequence("TEXT_TITLE", title);
        if (!StringUtil.isEmpty(message)) args.putCharSequence("TEXT_MESSAGE", message);
        if (!StringUtil.isEmpty(positiveText))
            args.putCharSequence("TEXT_POSITIVE_BUTTON", positiveText);
        if (!StringUtil.isEmpty(negativeText))
            args.putCharSequence("TEXT_NEGATIVE_BUTTON", negativeText);
        if (!StringUtil.isEmpty(neutralText))
            args.putCharSequence("TEXT_NEUTRAL_BUTTON", neutralText);
        if (singleChoiceItem != -1) args.putInt("SINGLE_CHOICE_ITEM", singleChoiceItem);
        if (multiChoiceItems != null) args.putBooleanArray("MULTI_CHOICE_ITEMS", multiChoiceItems);

        args.putBoolean("CANCELABLE", cancelable);
        args.putBoolean("CANCELABLE_ON_TOUCH_OUTSIDE ", cancelableOnTouchOutside);

        // Cancelable is applied to the fragment directly, as well as being passed as an argument.
        dialog.setCancelable(cancelable);

        return dialog;
    }

    public DialogFragment show() {
        BaseDialogFragment fragment = buildFragment();
        // The fragment is shown under the tag, which is "simple_dialog" unless setTag changed it.
        fragment.show(fragmentManager, tag);
        return fragment;
    }

}
