/*
 * Creates PlannerClient objects directly through the constructor, from an OkHttpClient and a Json
 * instance supplied by providers. Unlike the module-backed factories, there is no null check,
 * because a constructor call cannot return null. create() holds the providers, and get() resolves
 * both per call and returns a new PlannerClient.
 */
package com.belnedex.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class PlannerClient_Factory implements Factory<PlannerClient> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private PlannerClient_Factory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PlannerClient get() {
    return newInstance(clientProvider.get(), jsonProvider.get());
  }

  public static PlannerClient_Factory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new PlannerClient_Factory(clientProvider, jsonProvider);
  }

  public static PlannerClient newInstance(OkHttpClient client, Json json) {
    return new PlannerClient(client, json);
  }
}
