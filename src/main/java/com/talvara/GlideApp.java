/*
 * Static entry points that pass each of five Android hosts (Context, Activity, FragmentActivity,
 * Fragment, View) to Glide.with and return the result as GlideRequests, so callers get the typed
 * request manager without casting it themselves.
 */
package com.talvara;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Glide 的入口，返回 {@link GlideRequests}，可代替 {@link com.bumptech.glide.Glide} 使用。
 */
public final class GlideApp {

  /** @see com.bumptech.glide.Glide#with(Context) */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // The cast works only if Glide's request manager for this host is a GlideRequests instance.
    // Otherwise it throws ClassCastException, and the same holds for every overload below.
    return (GlideRequests) com.bumptech.glide.Glide.with(context);
  }

  /** @see com.bumptech.glide.Glide#with(Activity) */
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) com.bumptech.glide.Glide.with(activity);
  }

  /** @see com.bumptech.glide.Glide#with(FragmentActivity) */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) com.bumptech.glide.Glide.with(activity);
  }

  /** @see com.bumptech.glide.Glide#with(Fragment) */

  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
  }

  /** @see com.bumptech.glide.Glide#with(View) */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) com.bumptech.glide.Glide.with(view);
  }

}
