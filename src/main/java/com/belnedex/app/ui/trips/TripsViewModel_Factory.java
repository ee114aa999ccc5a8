/*
 * Makes TripsViewModel instances for the Dagger graph. It keeps one TripRepository Provider, asks
 * it for a repository on each get call and passes the result to the constructor through
 * newInstance.
 */
package com.belnedex.app.ui.trips;

import com.belnedex.core.data.TripRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TripsViewModel_Factory implements Factory<TripsViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private TripsViewModel_Factory(Provider<TripRepository> tripRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public TripsViewModel get() {
    // The provider is asked again on every call, so how it is bound decides whether view models
    // share a repository.
    return newInstance(tripRepositoryProvider.get());
  }

  public static TripsViewModel_Factory create(Provider<TripRepository> tripRepositoryProvider) {
    return new TripsViewModel_Factory(tripRepositoryProvider);
  }

  public static TripsViewModel newInstance(TripRepository tripRepository) {
    return new TripsViewModel(tripRepository);
  }
}
