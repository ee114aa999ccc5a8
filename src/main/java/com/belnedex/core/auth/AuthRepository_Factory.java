/*
 * Supplies AuthRepository instances by pulling a GoTrueApi and a TokenStore from their providers
 * and passing them to the AuthRepository constructor. create() only stores the providers, and
 * get() resolves both again on every call. Each get() therefore returns a new repository, and its
 * parts are shared only if their providers are scoped.
 */
package com.belnedex.core.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<GoTrueApi> goTrueProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private AuthRepository_Factory(Provider<GoTrueApi> goTrueProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.goTrueProvider = goTrueProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(goTrueProvider.get(), tokenStoreProvider.get());
  }

  public static AuthRepository_Factory create(Provider<GoTrueApi> goTrueProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new AuthRepository_Factory(goTrueProvider, tokenStoreProvider);
  }

  public static AuthRepository newInstance(GoTrueApi goTrue, TokenStore tokenStore) {
    return new AuthRepository(goTrue, tokenStore);
  }
}
