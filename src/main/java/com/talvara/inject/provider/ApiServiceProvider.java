/*
 * Dagger Factory yielding an AppPreferences: each get calls AppModule.provideApiService, which
 * returns PreferencesImpl.getInstance(), and a null result makes Preconditions.checkNotNull throw
 * a NullPointerException carrying the given message.
 */
package com.talvara.inject.provider;

import com.talvara.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceProvider implements Factory<AppPreferences> {
  private final AppModule module;

  public ApiServiceProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return provideApiService();
  }

  public AppPreferences provideApiService() {
    return Preconditions.checkNotNull(module.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreferences> create(AppModule module) {
    return new ApiServiceProvider(module);
  }
}
