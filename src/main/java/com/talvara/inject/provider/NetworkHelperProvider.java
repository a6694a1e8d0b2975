/*
 * Dagger Factory for ApiServiceFactory: each get calls AppModule.provideNetworkHelper, which
 * constructs a new ApiServiceFactory every time, so successive gets return different instances;
 * Preconditions.checkNotNull rejects a null return.
 */
package com.talvara.inject.provider;

import com.talvara.json.ApiServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkHelperProvider implements Factory<ApiServiceFactory> {
  private final AppModule module;

  public NetworkHelperProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public ApiServiceFactory get() {
    return provideNetworkHelper();
  }

  public ApiServiceFactory provideNetworkHelper() {
    return Preconditions.checkNotNull(module.provideNetworkHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiServiceFactory> create(AppModule module) {
    return new NetworkHelperProvider(module);
  }
}
