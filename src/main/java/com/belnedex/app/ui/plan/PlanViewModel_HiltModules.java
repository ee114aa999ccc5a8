package com.belnedex.app.ui.plan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules that register PlanViewModel. The private constructor stops this holder
 * from being instantiated.
 */
public final class PlanViewModel_HiltModules {
  private PlanViewModel_HiltModules() {
  }

  /**
   * Adds a {@code true} entry keyed by {@link PlanViewModel} to the multibound map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The entry under this key is what counts. Its value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlanViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  /**
   * Binds {@link PlanViewModel} into the multibound {@link ViewModel} map.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the PlanViewModel key to the instance, exposed as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlanViewModel.class)
    public abstract ViewModel binds(PlanViewModel vm);
  }
}
