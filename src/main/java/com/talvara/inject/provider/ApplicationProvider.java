/*
 * Dagger Factory returning the MyApplication stored in AppModule: each get forwards to
 * module.provideApplication, and Preconditions.checkNotNull turns a null into a
 * NullPointerException carrying the given message.
 */
package com.talvara.inject.provider;

import com.talvara.MyApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<MyApplication> {
  private final AppModule module;

  public ApplicationProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public MyApplication get() {
    return provideApplication();
  }

  public MyApplication provideApplication() {
    return Preconditions.checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyApplication> create(AppModule module) {
    return new ApplicationProvider(module);
  }
}
