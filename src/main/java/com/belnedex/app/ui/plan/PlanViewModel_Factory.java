/*
 * Builds PlanViewModel objects for Dagger from the four Providers captured by create. Each get
 * pulls the planner client, the profile repository, the trip repository and the SavedStateHandle,
 * in that order. It passes them to newInstance, which runs the constructor. Nothing is cached, so
 * each get yields a new view model. What that view model shares with earlier ones depends on the
 * providers.
 */
package com.belnedex.app.ui.plan;

import androidx.lifecycle.SavedStateHandle;

import com.belnedex.core.data.ProfileRepository;
import com.belnedex.core.data.TripRepository;
import com.belnedex.core.network.PlannerClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanViewModel_Factory implements Factory<PlanViewModel> {
  private final Provider<PlannerClient> plannerProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private PlanViewModel_Factory(Provider<PlannerClient> plannerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.plannerProvider = plannerProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PlanViewModel get() {
    // The SavedStateHandle is fetched on each call like the other dependencies. Each new
    // PlanViewModel gets whatever handle its provider returns at that moment.
    return newInstance(plannerProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static PlanViewModel_Factory create(Provider<PlannerClient> plannerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlanViewModel_Factory(plannerProvider, profileRepositoryProvider, tripRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Builds a PlanViewModel directly from instances the caller already holds, without going through
   * the providers.
   */
  public static PlanViewModel newInstance(PlannerClient planner,
      ProfileRepository profileRepository, TripRepository tripRepository,
      SavedStateHandle savedStateHandle) {
    return new PlanViewModel(planner, profileRepository, tripRepository, savedStateHandle);
  }
}
