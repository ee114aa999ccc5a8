/*
 * Keeps GarageViewModel's fully qualified name as the string form of its lazy class key.
 */
package com.belnedex.app.ui.garage;

public final class GarageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GarageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.garage.GarageViewModel";
}
