package com.belnedex.app.ui.plan;

/**
 * Holds the class name used as the lazy map key for {@link PlanViewModel}.
 */
public final class PlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must match PlanViewModel's fully qualified name exactly, because the key is stored as a
   * string.
   */
  public static String lazyClassKeyName = "com.belnedex.app.ui.plan.PlanViewModel";

  /**
   * Its declared type ties PlanViewModel to this key holder.
   */
  static PlanViewModel keepFieldType;
}
