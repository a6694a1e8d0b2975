/*
 * Dagger Factory yielding the Activity a Fragment is attached to, via FragmentModule.getActivity.
 * That reads Fragment.getActivity at each get, so a detached fragment's null makes
 * Preconditions.checkNotNull throw.
 */
package com.talvara.inject.provider;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentActivityProvider implements Factory<Activity> {
  private final FragmentModule module;

  public FragmentActivityProvider(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity();
  }

  public Activity provideActivity() {
    return Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(FragmentModule module) {
    return new FragmentActivityProvider(module);
  }
}
