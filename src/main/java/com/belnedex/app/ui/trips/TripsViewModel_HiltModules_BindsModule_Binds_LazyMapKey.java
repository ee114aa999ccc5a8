/*
 * Holds TripsViewModel's fully qualified class name as the map key for BindsModule's binding.
 */
package com.belnedex.app.ui.trips;

public final class TripsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TripsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.trips.TripsViewModel";
}
