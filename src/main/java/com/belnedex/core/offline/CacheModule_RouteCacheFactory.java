/*
 * Provides the RouteCache that RouteRepository consumes, built by CacheModule.routeCache() from a
 * Context and a Json instance drawn from providers. Each get() resolves both providers again and
 * calls the module again. Any reuse of one RouteCache therefore comes only from the module or the
 * binding's scope. A null return raises a NullPointerException.
 */
package com.belnedex.core.offline;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class CacheModule_RouteCacheFactory implements Factory<RouteCache> {
  private final Provider<Context> contextProvider;

  private final Provider<Json> jsonProvider;

  private CacheModule_RouteCacheFactory(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RouteCache get() {
    return routeCache(contextProvider.get(), jsonProvider.get());
  }

  public static CacheModule_RouteCacheFactory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new CacheModule_RouteCacheFactory(contextProvider, jsonProvider);
  }

  public static RouteCache routeCache(Context context, Json json) {
    return Preconditions.checkNotNullFromProvides(CacheModule.INSTANCE.routeCache(context, json));
  }
}
