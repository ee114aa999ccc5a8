/*
 * Provides the GoTrueApi that AuthRepository_Factory consumes, resolving an OkHttpClient and a
 * Json instance from providers and passing them to NetworkModule.goTrueApi(). Each get() resolves
 * both providers again and calls the module again, and no instance is cached in this class.
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.belnedex.core.network;

import com.belnedex.core.auth.GoTrueApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class NetworkModule_GoTrueApiFactory implements Factory<GoTrueApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_GoTrueApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public GoTrueApi get() {
    return goTrueApi(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_GoTrueApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkModule_GoTrueApiFactory(clientProvider, jsonProvider);
  }

  public static GoTrueApi goTrueApi(OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.goTrueApi(client, json));
  }
}
