/*
 * Dagger Factory yielding the Activity held by an ActivityModule: get and provideActivity read
 * module.getActivity on every call, and Preconditions.checkNotNull throws a NullPointerException
 * with the given message if it is null.
 */
package com.talvara.inject.provider;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvider implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityProvider(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity();
  }

  public Activity provideActivity() {
    return Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(ActivityModule module) {
    return new ActivityProvider(module);
  }
}
