/*
 * Provides the BelnedexApi by resolving an OkHttpClient and a Json instance from their providers
 * and passing them to NetworkModule.belnedexApi(). create() stores the providers, and get()
 * resolves them fresh on each call, caching nothing here. A null from the module is rejected with
 * a NullPointerException instead of entering the graph.
 */
package com.belnedex.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class NetworkModule_BelnedexApiFactory implements Factory<BelnedexApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_BelnedexApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public BelnedexApi get() {
    return belnedexApi(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_BelnedexApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkModule_BelnedexApiFactory(clientProvider, jsonProvider);
  }

  public static BelnedexApi belnedexApi(OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.belnedexApi(client, json));
  }
}
