/*
 * Makes PoiDetailViewModel instances for the Dagger graph. It keeps one PoiRepository Provider,
 * asks it for a repository on each get call and passes the result to the constructor through
 * newInstance.
 */
package com.belnedex.app.ui.trips;

import com.belnedex.core.data.PoiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PoiDetailViewModel_Factory implements Factory<PoiDetailViewModel> {
  private final Provider<PoiRepository> poiRepositoryProvider;

  private PoiDetailViewModel_Factory(Provider<PoiRepository> poiRepositoryProvider) {
    this.poiRepositoryProvider = poiRepositoryProvider;
  }

  @Override
  public PoiDetailViewModel get() {
    // The provider is asked again on every call, so how that provider is bound decides whether
    // view models share one repository.
    return newInstance(poiRepositoryProvider.get());
  }

  public static PoiDetailViewModel_Factory create(Provider<PoiRepository> poiRepositoryProvider) {
    return new PoiDetailViewModel_Factory(poiRepositoryProvider);
  }

  public static PoiDetailViewModel newInstance(PoiRepository poiRepository) {
    return new PoiDetailViewModel(poiRepository);
  }
}
