/*
 * Drives the settings screen: once the layout is bound it shows the version label and the current
 * exchange label, hides the language entry, and asks the presenter for a version check whose
 * result comes back through setEnabledState to show or hide a badge. Taps on the bound entries all
 * go through one onClick switch, which logs analytics events and then opens another screen, opens
 * the store listing, or asks before clearing the image and data caches. An EventBus subscriber
 * refreshes the exchange label when the exchange changes, and onDestroyView releases the bindings
 * made in onViewReady.
 */
package com.talvara.view.fragment.system;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvatec.library.cache.CacheManager;
import com.fenvatec.library.logger.Logger;
import com.fenvatec.library.util.ResourceUtil;
import com.talvara.MyApplication;
import com.talvara.R;
import com.talvara.bean.system.VersionBean;
import com.talvara.config.image.ImageLoader2;
import com.talvara.event.EventExchangeCurrent;
import com.talvara.googleanalytics.FirebaseEventLogger;
import com.talvara.googleanalytics.GoogleAnalyticsHelper;
import com.talvara.presenter.user.SystemPresenter;
import com.talvara.util.AppUtil;
import com.talvara.view.activity.system.NotificationSettingActivity;
import com.talvara.view.activity.system.SelectExchangesActivity;
import com.talvara.view.activity.system.SwitchLanguageActivity;
import com.talvara.view.startup.BooleanView;
import com.talvara.view.fragment.base.BaseFragment;
import com.talvara.view.widget.badge.BadgeTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the presenter's screen view and as its BooleanView, so the presenter can push the
 * version-check outcome back as a plain boolean.
 */
public class SettingsFragment extends BaseFragment<SystemPresenter, VersionBean> implements View.OnClickListener, BooleanView {


    @BindView(R.id.tv_current_exchange)
    TextView tvCurrentExchange;

    @BindView(R.id.tv_current_version_name)
    TextView tvCurrentVersionName;

    @BindView(R.id.tv_system_settings_langnage)
    TextView tv_system_settings_langnage;

    @BindView(R.id.bv_new_version)
    BadgeTextView tvNewVersion;

    /**
     * Set in onViewReady and used in onDestroyView; releasing it sets the bound view fields above
     * back to null.
     */
    Unbinder unbinder;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initLoadingDialog(Bundle savedInstanceState) {
        super.initLoadingDialog(savedInstanceState);
        // The view is attached here, also as the version view, before onViewReady calls
        // checkAppVersion, so a result can reach setEnabledState.
        presenter.attachView(this);
        presenter.setVersionView(this);


        // Records the screen view, using the same string as both screen name and screen class.
        FirebaseEventLogger.builderForContext(context).setScreenName(ResourceUtil.getString2(R.string.screen_name_setting)).setScreenClass(ResourceUtil.getString2(R.string.screen_name_setting)).buildScreen();
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onViewReady(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewReady(contentView, savedInstanceState);
        // Binding has to come before the next lines, which write to the bound fields; running them
        // first would hit null views.
        unbinder = ButterKnife.bind(this, contentView);
        tvCurrentVersionName.setText("V4.6.2");
        // The label is the symbol and the rate name joined with no separator, so a symbol "$" with
        // name "USD" shows as "$USD"; changeExchange builds it the same way.
        tvCurrentExchange.setText(presenter.getCurrencySymbol() + presenter.getRateName());

        presenter.checkAppVersion();
        // The language entry is still bound with a click listener, but a GONE view takes no taps,
        // so SwitchLanguageActivity cannot be reached from this screen.
        tv_system_settings_langnage.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        MyApplication.getFragmentComponent(this).inject(this);
    }

    /**
     * The binding class attaches the listeners and routes each of its six clickable views here.
     */
    @OnClick({2131362134, 2131363210, 2131363187, 2131363215, 2131362135, 2131363212})
    @Override
    public void onClick(View v) {

        // Each case matches one bound view's id; any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {


            case R.id.fl_system_settings_currency: {
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Settings", "Accout - Settings Currency");
                GoogleAnalyticsHelper.getInstance().sendScreenView(context, getResources().getString(R.string.screen_name_change_currency), null);
                Intent intent = new Intent(context, SelectExchangesActivity.class);
                startActivity(intent);

                Logger.info("currency");
            }
            break;

            // The version and rate entries both open the store listing for the same package name
            // and differ only in the analytics label they send.
            case R.id.fl_system_settings_version:
                AppUtil.openAppInStore(context, "com.talvara");
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Settings", "Accout - Settings Check Version Update");
                break;

            case R.id.tv_system_settings_langnage: {

                Intent intent = new Intent(getActivity(), SwitchLanguageActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_system_settings_rate:
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Settings", "Accout - Settings Rate Us");
                AppUtil.openAppInStore(context, "com.talvara");
                break;
            case R.id.tv_system_settings_cache:
                Logger.info("cache");
                // Nothing is cleared until the user confirms; the cancel button has no listener
                // and only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage(ResourceUtil.getString2(R.string.tips_clear_cache))
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Settings", "Accout - Settings Clear Cache");
                                // Clears the image loader cache and then the shared CacheManager
                                // before telling the user it is done.
                                ImageLoader2.clearCache(context);
                                CacheManager.getInstance().clear();
                                showMessageResId(R.string.tips_cache_has_been_cleared);
                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).create()
                        .show();
                break;

            case R.id.tv_settings_notifications:
                GoogleAnalyticsHelper.getInstance().sendEvent(context, "Account", "Accout - Push", "Push Tab");
                // Logs a Firebase select_content event on top of the Google Analytics event above.
                FirebaseEventLogger.builderForContext(context).setItemName("Account_Notifications_settings").setEventName("select_content").build();

                Intent intent = new Intent(context, NotificationSettingActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs when the fragment is shown again after being hidden and restores the host title;
        // the null check skips this when there is no host activity.
        if (!hidden && hostActivity != null) {
            hostActivity.setTitleResId(R.string.text_menu_settings);
        }
    }

    /**
     * Delivered on the main thread so the TextView can be changed directly. The null checks cover
     * events that arrive after unbind has cleared tvCurrentExchange, or when the presenter is not
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeExchange(EventExchangeCurrent eventExchangeCurrent) {

        if (null != tvCurrentExchange && null != presenter) {

            tvCurrentExchange.setText(presenter.getCurrencySymbol() + presenter.getRateName());
        }
    }

    @Override
    public void setEnabledState(boolean state) {
        // The badge follows the boolean exactly: true shows it and false hides it.
        if (state) {

            tvNewVersion.showBadge();

        } else {
            tvNewVersion.hideBadge();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings; afterwards the bound fields are null, and a second unbind would
        // throw.
        unbinder.unbind();
    }

    @Override
    public int getLayoutId() {
        // This layout must hold every id the binding class looks up, since each of those lookups
        // is required.
        return R.layout.content_user_settings;
    }
}
