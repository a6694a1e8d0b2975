/*
 * Dagger Factory for DaoMaster that caches nothing, so each get calls AppModule.provideDaoMaster
 * and receives a newly built DaoMaster over the writable database; Preconditions.checkNotNull
 * rejects a null.
 */
package com.talvara.inject.provider;

import com.talvara.bean.db.DaoMaster;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DaoMasterProvider implements Factory<DaoMaster> {
  private final AppModule module;

  public DaoMasterProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public DaoMaster get() {
    return provideDaoMaster();
  }

  public DaoMaster provideDaoMaster() {
    return Preconditions.checkNotNull(module.provideDaoMaster(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaoMaster> create(AppModule module) {
    return new DaoMasterProvider(module);
  }
}
