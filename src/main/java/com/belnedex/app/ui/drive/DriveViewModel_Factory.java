/*
 * Builds DriveViewModel for Dagger from four providers: route repository, location provider, Json
 * codec and SavedStateHandle. get() takes one value from each provider in constructor order and
 * hands them to newInstance, which calls the constructor. The constructor is private, so create()
 * is the only way to obtain a factory, and it stores the providers without calling them.
 */
package com.belnedex.app.ui.drive;

import androidx.lifecycle.SavedStateHandle;

import com.belnedex.core.data.RouteRepository;
import com.belnedex.core.location.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class DriveViewModel_Factory implements Factory<DriveViewModel> {
  private final Provider<RouteRepository> routeRepositoryProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private DriveViewModel_Factory(Provider<RouteRepository> routeRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<Json> jsonProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.routeRepositoryProvider = routeRepositoryProvider;
    this.locationProvider = locationProvider;
    this.jsonProvider = jsonProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DriveViewModel get() {
    // Providers are queried on every call, left to right, so if one throws, the later providers
    // are not called and no view model is built.
    return newInstance(routeRepositoryProvider.get(), locationProvider.get(), jsonProvider.get(), savedStateHandleProvider.get());
  }

  public static DriveViewModel_Factory create(
      Provider<RouteRepository> routeRepositoryProvider,
      Provider<LocationProvider> locationProvider, Provider<Json> jsonProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DriveViewModel_Factory(routeRepositoryProvider, locationProvider, jsonProvider, savedStateHandleProvider);
  }

  /**
   * Constructs directly without providers, for callers that already hold all four dependencies.
   */
  public static DriveViewModel newInstance(RouteRepository routeRepository,
      LocationProvider locationProvider, Json json, SavedStateHandle savedStateHandle) {
    return new DriveViewModel(routeRepository, locationProvider, json, savedStateHandle);
  }
}
