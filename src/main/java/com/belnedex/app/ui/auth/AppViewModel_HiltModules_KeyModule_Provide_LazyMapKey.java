/*
 * Keeps AppViewModel's fully qualified name as the string form of its lazy class key.
 */
package com.belnedex.app.ui.auth;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.auth.AppViewModel";
}
