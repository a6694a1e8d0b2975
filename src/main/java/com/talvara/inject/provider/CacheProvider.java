/*
 * Dagger Factory for the DbManager: each get calls AppModule.provideCache, which returns
 * DbManager.getInstance(), and a null result is rejected by Preconditions.checkNotNull with a
 * NullPointerException.
 */
package com.talvara.inject.provider;

import com.talvara.local.DbManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheProvider implements Factory<DbManager> {
  private final AppModule module;

  public CacheProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public DbManager get() {
    return provideCache();
  }

  public DbManager provideCache() {
    return Preconditions.checkNotNull(module.provideCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DbManager> create(AppModule module) {
    return new CacheProvider(module);
  }
}
