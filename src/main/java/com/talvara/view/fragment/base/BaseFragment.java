/*
 * App-level fragment base that sets the app's chosen language on the fragment's resources and
 * turns permission outcomes into feedback for the user. The locale from the application's language
 * bean is written into the resources configuration before the parent sets up its loading dialog. A
 * plain denial becomes a failure message that names the denied permissions. A never-ask-again
 * denial shows a dialog that either opens this app's system settings page or simply closes. Either
 * way, closing the dialog ends in the overridable onDialogDismissed hook.
 */
package com.talvara.view.fragment.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;

import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.permissions.ActionType;
import com.fenvatec.library.permissions.PermissionUtils;
import com.fenvatec.library.presenter.MvpView;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.system.LanguageBean;

import java.util.Arrays;
import java.util.Locale;

/**
 * BaseFragment
 *
 * @param <P>        presenter type
 * @param <RESPONSE> response data type
 */
public abstract class BaseFragment<P extends MvpView, RESPONSE> extends com.fenvatec.library.view.base.BaseFragment<P, RESPONSE>
{
    @Override
    public void initLoadingDialog(Bundle savedInstanceState)
    {
        // Runs first so that any resources the parent reads while building the loading dialog
        // already resolve in the chosen language.
        applyLocale();

        super.initLoadingDialog(savedInstanceState);
    }

    /**
     * Expects getLanguage() to return a non-null bean with a locale. The Resources configuration
     * is changed in place, so later lookups through these resources use that locale.
     */
    void applyLocale()
    {
        LanguageBean language = MyApplication.getInstance().getLanguage();

        Resources resources = getResources();

        Configuration config = resources.getConfiguration();

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        config.setLocale(language.getLocale());

        resources.updateConfiguration(config, displayMetrics);

    }

    @Override
    public void onPermissionResult(int requestCode, ActionType actionType, String[] deniedPermissions)
    {
        Logger.warn("onDenied: Write Storage: " + Arrays.toString(deniedPermissions));

        // Fills message_denied with the joined permission names, formats it under the default
        // locale, and passes the text to onFailure.
        onFailure(String.format(Locale.getDefault(), getString(R.string.message_denied),
                PermissionUtils.joinPermissionNames(deniedPermissions)));

    }

    @Override
    public void onNeverAskAgain(int requestCode, String[] deniedPermissions)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Back presses and outside touches can't close the dialog, so only the two buttons end it,
        // and each one triggers the dismiss listener.
        builder.setCancelable(false);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                onDialogDismissed();
            }
        });

        // The message gets two arguments: the joined names of the denied permissions and the
        // device's Android release string.
        builder.setMessage(getString(
                R.string.permission_ask_again,
                PermissionUtils.joinPermissionNames(deniedPermissions),
                Build.VERSION.RELEASE
        ));

        builder.setPositiveButton(R.string.dialog_setting, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The package: scheme opens the details screen for this app instead of a general
                // settings list.
                Uri uri = Uri.parse("package:" + context.getPackageName());

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);

                // request code for returning from the app settings screen
                startActivityForResult(intent, 4354);
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dismiss listener runs onDialogDismissed() once the dialog closes.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 在对话框消失后需要作的事情
     */
    protected void onDialogDismissed()
    {

    }

}
