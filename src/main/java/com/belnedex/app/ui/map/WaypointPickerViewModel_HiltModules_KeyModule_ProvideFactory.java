/*
 * Returns the constant true that KeyModule contributes under the WaypointPickerViewModel key.
 * create always hands back the one instance held by InstanceHolder, which is built when the holder
 * class is first used.
 */
package com.belnedex.app.ui.map;

import dagger.internal.Factory;

public final class WaypointPickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WaypointPickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WaypointPickerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WaypointPickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaypointPickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
