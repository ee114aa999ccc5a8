/*
 * Provides the OfflineStore by resolving an Android Context and then a Json instance and passing
 * them to CacheModule.offlineStore(). create() stores the providers, and get() resolves them on
 * each call and delegates to the static offlineStore(). That method throws a NullPointerException
 * when the module returns null, so a missing store fails at injection time.
 */
package com.belnedex.core.offline;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class CacheModule_OfflineStoreFactory implements Factory<OfflineStore> {
  private final Provider<Context> contextProvider;

  private final Provider<Json> jsonProvider;

  private CacheModule_OfflineStoreFactory(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public OfflineStore get() {
    return offlineStore(contextProvider.get(), jsonProvider.get());
  }

  public static CacheModule_OfflineStoreFactory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new CacheModule_OfflineStoreFactory(contextProvider, jsonProvider);
  }

  public static OfflineStore offlineStore(Context context, Json json) {
    return Preconditions.checkNotNullFromProvides(CacheModule.INSTANCE.offlineStore(context, json));
  }
}
