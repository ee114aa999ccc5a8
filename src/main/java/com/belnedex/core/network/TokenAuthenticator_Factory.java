/*
 * Builds a TokenAuthenticator around an AuthRepository resolved from its provider. create() keeps
 * the provider, and each get() makes a new authenticator. The same AuthRepository binding feeds
 * AuthInterceptor_Factory, so whether both share one repository depends only on that provider's
 * scope.
 */
package com.belnedex.core.network;

import com.belnedex.core.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private TokenAuthenticator_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public TokenAuthenticator get() {
    return newInstance(authRepositoryProvider.get());
  }

  public static TokenAuthenticator_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new TokenAuthenticator_Factory(authRepositoryProvider);
  }

  public static TokenAuthenticator newInstance(AuthRepository authRepository) {
    return new TokenAuthenticator(authRepository);
  }
}
