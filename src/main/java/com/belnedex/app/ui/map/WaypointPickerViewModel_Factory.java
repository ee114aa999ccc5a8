/*
 * Builds WaypointPickerViewModel objects for Dagger from the three Providers kept by create. Each
 * get pulls a POI repository, a location provider and a Json, in that order, and passes them to
 * newInstance, which runs the constructor. newInstance also serves callers that already hold all
 * three instances.
 */
package com.belnedex.app.ui.map;

import com.belnedex.core.data.PoiRepository;
import com.belnedex.core.location.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class WaypointPickerViewModel_Factory implements Factory<WaypointPickerViewModel> {
  private final Provider<PoiRepository> poiRepositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<Json> jsonProvider;

  private WaypointPickerViewModel_Factory(Provider<PoiRepository> poiRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<Json> jsonProvider) {
    this.poiRepositoryProvider = poiRepositoryProvider;
    this.locationProvider = locationProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public WaypointPickerViewModel get() {
    // A new view model is made on every call. Whether its dependencies are shared with earlier
    // ones depends on the providers' scopes.
    return newInstance(poiRepositoryProvider.get(), locationProvider.get(), jsonProvider.get());
  }

  public static WaypointPickerViewModel_Factory create(
      Provider<PoiRepository> poiRepositoryProvider, Provider<LocationProvider> locationProvider,
      Provider<Json> jsonProvider) {
    return new WaypointPickerViewModel_Factory(poiRepositoryProvider, locationProvider, jsonProvider);
  }

  public static WaypointPickerViewModel newInstance(PoiRepository poiRepository,
      LocationProvider locationProvider, Json json) {
    return new WaypointPickerViewModel(poiRepository, locationProvider, json);
  }
}
