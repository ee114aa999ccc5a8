package com.belnedex.app.ui.map;

/**
 * Holds the class name used as the lazy map key for {@link MapViewModel}.
 */
public final class MapViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must match MapViewModel's fully qualified name exactly, because the key is stored as a string.
   */
  public static String lazyClassKeyName = "com.belnedex.app.ui.map.MapViewModel";

  /**
   * Its declared type ties MapViewModel to this key holder.
   */
  static MapViewModel keepFieldType;
}
