/*
 * Builds GarageViewModel instances for Dagger, holding a ProfileRepository provider and asking it
 * for a repository on each get() call before constructing the view model.
 */
package com.belnedex.app.ui.garage;

import com.belnedex.core.data.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GarageViewModel_Factory implements Factory<GarageViewModel> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private GarageViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GarageViewModel get() {
    // Each call constructs a new view model, using whatever repository the provider returns at
    // that moment.
    return newInstance(profileRepositoryProvider.get());
  }

  public static GarageViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new GarageViewModel_Factory(profileRepositoryProvider);
  }

  public static GarageViewModel newInstance(ProfileRepository profileRepository) {
    return new GarageViewModel(profileRepository);
  }
}
