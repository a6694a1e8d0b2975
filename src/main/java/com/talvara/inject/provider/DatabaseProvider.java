/*
 * Dagger Factory for the greenDAO DatabaseOpenHelper: each get forwards to
 * AppModule.provideDatabase, which returns AppOpenHelper.getInstance(), and
 * Preconditions.checkNotNull throws a NullPointerException with the given message if that is null.
 */
package com.talvara.inject.provider;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseProvider implements Factory<DatabaseOpenHelper> {
  private final AppModule module;

  public DatabaseProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public DatabaseOpenHelper get() {
    return provideDatabase();
  }

  public DatabaseOpenHelper provideDatabase() {
    return Preconditions.checkNotNull(module.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseOpenHelper> create(AppModule module) {
    return new DatabaseProvider(module);
  }
}
