/*
 * Binds the settings fragment's layout: the constructor looks up four views into the fragment's
 * fields and puts a debounced click listener on six views, each forwarding to the fragment's
 * onClick. It keeps its own references to the six clickable views so that unbind can later detach
 * their listeners and then clear both the fragment's fields and its own. The fragment creates it
 * through ButterKnife.bind and must call unbind only once.
 */
package com.talvara.view.fragment.system;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvara.R;
import com.talvara.view.widget.badge.BadgeTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private SettingsFragment target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View viewLanguage;
  private View viewCurrency;
  private View viewCache;
  private View viewNotifications;
  private View viewRate;
  private View viewVersion;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type, and the message names the field.
    target.tvCurrentExchange = Utils.findRequiredViewAsType(source, R.id.tv_current_exchange, "field 'tvCurrentExchange'", TextView.class);
    target.tvCurrentVersionName = Utils.findRequiredViewAsType(source, R.id.tv_current_version_name, "field 'tvCurrentVersionName'", TextView.class);
    // The language view is both a field and a click source, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.tv_system_settings_langnage, "field 'tv_system_settings_langnage' and method 'onClick'");
    target.tv_system_settings_langnage = Utils.castView(view, R.id.tv_system_settings_langnage, "field 'tv_system_settings_langnage'", TextView.class);
    viewLanguage = view;
    // The debouncing listener drops a click that comes right after another, before the main thread
    // has moved on, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.bv_new_version, "field 'tvNewVersion'", BadgeTextView.class);
    view = Utils.findRequiredView(source, R.id.fl_system_settings_currency, "method 'onClick'");
    viewCurrency = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system_settings_cache, "method 'onClick'");
    viewCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settings_notifications, "method 'onClick'");
    viewNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_system_settings_rate, "method 'onClick'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_system_settings_version, "method 'onClick'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing the field, so the fragment's fields below can
    // still be reached.
    SettingsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentExchange = null;
    target.tvCurrentVersionName = null;
    target.tv_system_settings_langnage = null;
    target.tvNewVersion = null;

    // Removing the listeners stops these views from keeping the fragment alive through the
    // anonymous listener classes.
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewCurrency.setOnClickListener(null);
    viewCurrency = null;
    viewCache.setOnClickListener(null);
    viewCache = null;
    viewNotifications.setOnClickListener(null);
    viewNotifications = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewVersion.setOnClickListener(null);
    viewVersion = null;
  }
}
