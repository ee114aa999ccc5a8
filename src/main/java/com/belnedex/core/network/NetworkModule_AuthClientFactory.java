/*
 * Exposes the OkHttpClient that NetworkModule.authClient() returns, which takes no inputs. If the
 * module returns null, the call fails with a NullPointerException.
 */
package com.belnedex.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_AuthClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return authClient();
  }

  public static NetworkModule_AuthClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient authClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.authClient());
  }

  /**
   * The holder class is loaded on the first create() call, so every caller gets the same single
   * factory.
   */
  private static final class InstanceHolder {
    static final NetworkModule_AuthClientFactory INSTANCE = new NetworkModule_AuthClientFactory();
  }
}
