/*
 * Supplies the constant true that KeyModule contributes under the PlanViewModel key. create
 * returns a single shared factory, which the holder class creates on first access. get boxes the
 * boolean from provide.
 */
package com.belnedex.app.ui.plan;

import dagger.internal.Factory;

public final class PlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlanViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
