package com.belnedex.core.data;

import com.belnedex.core.network.BelnedexApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PoiRepository_Factory implements Factory<PoiRepository> {
  private final Provider<BelnedexApi> apiProvider;

  private PoiRepository_Factory(Provider<BelnedexApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PoiRepository get() {
    // Returns a fresh PoiRepository per call. The BelnedexApi provider alone decides whether the
    // api instance is shared.
    return newInstance(apiProvider.get());
  }

  public static PoiRepository_Factory create(Provider<BelnedexApi> apiProvider) {
    return new PoiRepository_Factory(apiProvider);
  }

  public static PoiRepository newInstance(BelnedexApi api) {
    return new PoiRepository(api);
  }
}
