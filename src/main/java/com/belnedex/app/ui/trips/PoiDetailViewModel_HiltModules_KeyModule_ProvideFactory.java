/*
 * Wraps KeyModule's provide method as a Factory of Boolean. create hands back one shared instance
 * that the holder class builds on first use, and get boxes the true value that provide returns.
 */
package com.belnedex.app.ui.trips;

import dagger.internal.Factory;

public final class PoiDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PoiDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PoiDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PoiDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PoiDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
