/*
 * Keeps DriveDaysViewModel's fully qualified name as the string form of its lazy class key.
 */
package com.belnedex.app.ui.drive;

public final class DriveDaysViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DriveDaysViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.drive.DriveDaysViewModel";
}
