/*
 * Builds MapViewModel objects for Dagger. create wraps four Providers in a new factory. Each get
 * call asks every provider for a value, in the constructor's parameter order, and hands the values
 * to newInstance, which runs the constructor. The factory keeps no instance of its own. Whether a
 * ViewModel from get shares repositories or Json with earlier ones depends on how those providers
 * are scoped.
 */
package com.belnedex.app.ui.map;

import com.belnedex.core.data.PoiRepository;
import com.belnedex.core.data.RouteRepository;
import com.belnedex.core.location.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private final Provider<PoiRepository> poiRepositoryProvider;

  private final Provider<RouteRepository> routeRepositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<Json> jsonProvider;

  private MapViewModel_Factory(Provider<PoiRepository> poiRepositoryProvider,
      Provider<RouteRepository> routeRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<Json> jsonProvider) {
    this.poiRepositoryProvider = poiRepositoryProvider;
    this.routeRepositoryProvider = routeRepositoryProvider;
    this.locationProvider = locationProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public MapViewModel get() {
    // Each call builds a new MapViewModel. The dependencies are fetched here rather than in
    // create, so they are resolved when the view model is made.
    return newInstance(poiRepositoryProvider.get(), routeRepositoryProvider.get(), locationProvider.get(), jsonProvider.get());
  }

  public static MapViewModel_Factory create(Provider<PoiRepository> poiRepositoryProvider,
      Provider<RouteRepository> routeRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<Json> jsonProvider) {
    return new MapViewModel_Factory(poiRepositoryProvider, routeRepositoryProvider, locationProvider, jsonProvider);
  }

  public static MapViewModel newInstance(PoiRepository poiRepository,
      RouteRepository routeRepository, LocationProvider locationProvider, Json json) {
    return new MapViewModel(poiRepository, routeRepository, locationProvider, json);
  }
}
