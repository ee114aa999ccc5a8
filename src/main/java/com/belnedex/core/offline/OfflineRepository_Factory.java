/*
 * Assembles an OfflineRepository from a BelnedexApi, a RouteRepository and an OfflineStore, each
 * resolved from its own provider. create() records the three providers, and get() resolves them in
 * that order and passes them to newInstance(). newInstance()'s parameter order must match the
 * OfflineRepository constructor. No null check is made, as the constructor always yields an
 * object.
 */
package com.belnedex.core.offline;

import com.belnedex.core.data.RouteRepository;
import com.belnedex.core.network.BelnedexApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OfflineRepository_Factory implements Factory<OfflineRepository> {
  private final Provider<BelnedexApi> apiProvider;

  private final Provider<RouteRepository> routeRepositoryProvider;

  private final Provider<OfflineStore> storeProvider;

  private OfflineRepository_Factory(Provider<BelnedexApi> apiProvider,
      Provider<RouteRepository> routeRepositoryProvider, Provider<OfflineStore> storeProvider) {
    this.apiProvider = apiProvider;
    this.routeRepositoryProvider = routeRepositoryProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public OfflineRepository get() {
    // The api and the route repository come from separate providers, so they hold one shared
    // BelnedexApi only if that binding is scoped.
    return newInstance(apiProvider.get(), routeRepositoryProvider.get(), storeProvider.get());
  }

  public static OfflineRepository_Factory create(Provider<BelnedexApi> apiProvider,
      Provider<RouteRepository> routeRepositoryProvider, Provider<OfflineStore> storeProvider) {
    return new OfflineRepository_Factory(apiProvider, routeRepositoryProvider, storeProvider);
  }

  /**
   * The RouteRepository passed here is itself built from a BelnedexApi and a RouteCache, so the
   * api may reach this repository twice.
   */
  public static OfflineRepository newInstance(BelnedexApi api, RouteRepository routeRepository,
      OfflineStore store) {
    return new OfflineRepository(api, routeRepository, store);
  }
}
