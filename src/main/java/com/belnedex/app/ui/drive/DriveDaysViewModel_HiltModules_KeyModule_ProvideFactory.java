/*
 * Supplies the true marker from DriveDaysViewModel_HiltModules.KeyModule, boxed, through one
 * shared stateless Factory instance.
 */
package com.belnedex.app.ui.drive;

import dagger.internal.Factory;

public final class DriveDaysViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DriveDaysViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DriveDaysViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: INSTANCE is created when create() first touches this class, and JVM class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final DriveDaysViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DriveDaysViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
