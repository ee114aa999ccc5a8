package com.belnedex.core.data;

import com.belnedex.core.network.BelnedexApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TripRepository_Factory implements Factory<TripRepository> {
  private final Provider<BelnedexApi> apiProvider;

  private TripRepository_Factory(Provider<BelnedexApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TripRepository get() {
    // Returns a new TripRepository each time. Only the BelnedexApi provider's scope decides
    // whether the api is reused.
    return newInstance(apiProvider.get());
  }

  public static TripRepository_Factory create(Provider<BelnedexApi> apiProvider) {
    return new TripRepository_Factory(apiProvider);
  }

  public static TripRepository newInstance(BelnedexApi api) {
    return new TripRepository(api);
  }
}
