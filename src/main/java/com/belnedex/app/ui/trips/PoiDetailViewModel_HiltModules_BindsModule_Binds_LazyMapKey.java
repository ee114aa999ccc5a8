/*
 * Holds PoiDetailViewModel's fully qualified class name as the map key for BindsModule's binding.
 */
package com.belnedex.app.ui.trips;

public final class PoiDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PoiDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.trips.PoiDetailViewModel";
}
