/*
 * Builds DriveDaysViewModel instances for Dagger, holding a TripRepository provider and asking it
 * for a repository on each get() call before constructing the view model.
 */
package com.belnedex.app.ui.drive;

import com.belnedex.core.data.TripRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DriveDaysViewModel_Factory implements Factory<DriveDaysViewModel> {
  private final Provider<TripRepository> tripRepositoryProvider;

  private DriveDaysViewModel_Factory(Provider<TripRepository> tripRepositoryProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public DriveDaysViewModel get() {
    // Each call constructs a new view model, using whatever repository the provider returns at
    // that moment.
    return newInstance(tripRepositoryProvider.get());
  }

  public static DriveDaysViewModel_Factory create(
      Provider<TripRepository> tripRepositoryProvider) {
    return new DriveDaysViewModel_Factory(tripRepositoryProvider);
  }

  public static DriveDaysViewModel newInstance(TripRepository tripRepository) {
    return new DriveDaysViewModel(tripRepository);
  }
}
