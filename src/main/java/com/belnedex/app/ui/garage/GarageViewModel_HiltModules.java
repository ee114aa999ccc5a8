/*
 * Declares two Dagger modules that put GarageViewModel into maps keyed by its class: one binds the
 * instance as a ViewModel, the other adds a boolean marker entry.
 */
package com.belnedex.app.ui.garage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GarageViewModel_HiltModules {
  private GarageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GarageViewModel.class)
    public abstract ViewModel binds(GarageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is always true; only the GarageViewModel key carries information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(GarageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
