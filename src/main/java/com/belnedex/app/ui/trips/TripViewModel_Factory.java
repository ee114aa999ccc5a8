/*
 * Makes TripViewModel instances from six Providers: the trip, POI, profile and offline
 * repositories, an offline tile downloader and a SavedStateHandle. create stores the providers.
 * get resolves each provider once per call and passes the results to newInstance, which calls the
 * TripViewModel constructor.
 */
package com.belnedex.app.ui.trips;

import androidx.lifecycle.SavedStateHandle;

import com.belnedex.app.offline.OfflineTileDownloader;
import com.belnedex.core.data.PoiRepository;
import com.belnedex.core.data.ProfileRepository;
import com.belnedex.core.data.TripRepository;
import com.belnedex.core.offline.OfflineRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TripViewModel_Factory implements Factory<TripViewModel> {
  /**
   * These fields are set only in the constructor and never reassigned, so a factory always draws
   * from the same six providers.
   */
  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<PoiRepository> poiRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OfflineRepository> offlineRepositoryProvider;

  private final Provider<OfflineTileDownloader> tileDownloaderProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private TripViewModel_Factory(Provider<TripRepository> tripRepositoryProvider,
      Provider<PoiRepository> poiRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OfflineRepository> offlineRepositoryProvider,
      Provider<OfflineTileDownloader> tileDownloaderProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.poiRepositoryProvider = poiRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.offlineRepositoryProvider = offlineRepositoryProvider;
    this.tileDownloaderProvider = tileDownloaderProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public TripViewModel get() {
    // Every provider is asked again on each call, so each new view model gets whatever instance
    // its provider yields at that moment. The argument order must match newInstance. No two
    // neighbouring parameters share a type, so a swap in this call fails to compile instead of
    // quietly mixing up dependencies.
    return newInstance(tripRepositoryProvider.get(), poiRepositoryProvider.get(), profileRepositoryProvider.get(), offlineRepositoryProvider.get(), tileDownloaderProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * The constructor is private, so factories are made only here. The providers are stored without
   * being invoked, so no dependency is created until get runs.
   */
  public static TripViewModel_Factory create(Provider<TripRepository> tripRepositoryProvider,
      Provider<PoiRepository> poiRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OfflineRepository> offlineRepositoryProvider,
      Provider<OfflineTileDownloader> tileDownloaderProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new TripViewModel_Factory(tripRepositoryProvider, poiRepositoryProvider, profileRepositoryProvider, offlineRepositoryProvider, tileDownloaderProvider, savedStateHandleProvider);
  }

  /**
   * Builds a TripViewModel directly from dependencies that are already resolved. This is the same
   * constructor call that get reaches after querying its providers.
   */
  public static TripViewModel newInstance(TripRepository tripRepository,
      PoiRepository poiRepository, ProfileRepository profileRepository,
      OfflineRepository offlineRepository, OfflineTileDownloader tileDownloader,
      SavedStateHandle savedStateHandle) {
    return new TripViewModel(tripRepository, poiRepository, profileRepository, offlineRepository, tileDownloader, savedStateHandle);
  }
}
