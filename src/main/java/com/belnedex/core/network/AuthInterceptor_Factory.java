/*
 * Produces an AuthInterceptor around an AuthRepository taken from a provider. create() keeps the
 * provider, and get() resolves it and forwards it to newInstance(). Every get() builds a new
 * interceptor, while whether the repository is shared is left to its provider's scope.
 */
package com.belnedex.core.network;

import com.belnedex.core.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private AuthInterceptor_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(authRepositoryProvider.get());
  }

  public static AuthInterceptor_Factory create(Provider<AuthRepository> authRepositoryProvider) {
    return new AuthInterceptor_Factory(authRepositoryProvider);
  }

  public static AuthInterceptor newInstance(AuthRepository authRepository) {
    return new AuthInterceptor(authRepository);
  }
}
