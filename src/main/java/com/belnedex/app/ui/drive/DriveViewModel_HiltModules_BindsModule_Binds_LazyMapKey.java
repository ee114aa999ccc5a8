/*
 * Keeps DriveViewModel's fully qualified name as the string form of its lazy class key.
 */
package com.belnedex.app.ui.drive;

public final class DriveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DriveViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.drive.DriveViewModel";
}
