/*
 * Supplies an OkHttpClient built by NetworkModule.bffClient() from an AuthInterceptor and a
 * TokenAuthenticator, each drawn from its own provider on every get(). Their own factories build
 * both of those from an AuthRepository, so constructing this client pulls in the whole auth
 * repository chain. A null client from the module ends in a NullPointerException.
 */
package com.belnedex.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_BffClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<TokenAuthenticator> authenticatorProvider;

  private NetworkModule_BffClientFactory(Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is called before the authenticator provider on each call.
    return bffClient(authInterceptorProvider.get(), authenticatorProvider.get());
  }

  public static NetworkModule_BffClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    return new NetworkModule_BffClientFactory(authInterceptorProvider, authenticatorProvider);
  }

  public static OkHttpClient bffClient(AuthInterceptor authInterceptor,
      TokenAuthenticator authenticator) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.bffClient(authInterceptor, authenticator));
  }
}
