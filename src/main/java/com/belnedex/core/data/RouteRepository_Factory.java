/*
 * Builds RouteRepository objects from a BelnedexApi and a RouteCache, each obtained from its own
 * provider. create() stores the two providers, and get() resolves both and hands them to
 * newInstance(). newInstance() calls the constructor with the same argument order, so that order
 * must match the RouteRepository constructor.
 */
package com.belnedex.core.data;

import com.belnedex.core.network.BelnedexApi;
import com.belnedex.core.offline.RouteCache;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RouteRepository_Factory implements Factory<RouteRepository> {
  private final Provider<BelnedexApi> apiProvider;

  private final Provider<RouteCache> cacheProvider;

  private RouteRepository_Factory(Provider<BelnedexApi> apiProvider,
      Provider<RouteCache> cacheProvider) {
    this.apiProvider = apiProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public RouteRepository get() {
    // The api provider is called before the cache provider, and both are called anew on each
    // get().
    return newInstance(apiProvider.get(), cacheProvider.get());
  }

  public static RouteRepository_Factory create(Provider<BelnedexApi> apiProvider,
      Provider<RouteCache> cacheProvider) {
    return new RouteRepository_Factory(apiProvider, cacheProvider);
  }

  public static RouteRepository newInstance(BelnedexApi api, RouteCache cache) {
    return new RouteRepository(api, cache);
  }
}
