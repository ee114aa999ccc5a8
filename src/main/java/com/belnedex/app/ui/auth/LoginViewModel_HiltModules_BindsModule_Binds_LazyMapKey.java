/*
 * Keeps LoginViewModel's fully qualified name as the string form of its lazy class key.
 */
package com.belnedex.app.ui.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.belnedex.app.ui.auth.LoginViewModel";
}
