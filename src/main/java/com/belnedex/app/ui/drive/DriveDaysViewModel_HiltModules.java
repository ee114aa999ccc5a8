/*
 * Declares two Dagger modules that put DriveDaysViewModel into maps keyed by its class: one binds
 * the instance as a ViewModel, the other adds a boolean marker entry.
 */
package com.belnedex.app.ui.drive;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DriveDaysViewModel_HiltModules {
  private DriveDaysViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DriveDaysViewModel.class)
    public abstract ViewModel binds(DriveDaysViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is always true; only the DriveDaysViewModel key carries information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DriveDaysViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
