package com.belnedex.app.ui.map;

/**
 * Holds the class name used as the lazy map key for {@link WaypointPickerViewModel}.
 */
public final class WaypointPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must match WaypointPickerViewModel's fully qualified name exactly, because the key is stored
   * as a string.
   */
  public static String lazyClassKeyName = "com.belnedex.app.ui.map.WaypointPickerViewModel";

  /**
   * Its declared type ties WaypointPickerViewModel to this key holder.
   */
  static WaypointPickerViewModel keepFieldType;
}
