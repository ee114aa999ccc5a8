/*
 * Declares two Dagger modules that put DriveViewModel into maps keyed by its class: one binds the
 * instance as a ViewModel, the other adds a boolean marker entry.
 */
package com.belnedex.app.ui.drive;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DriveViewModel_HiltModules {
  private DriveViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DriveViewModel.class)
    public abstract ViewModel binds(DriveViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value is always true; only the DriveViewModel key carries information.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DriveViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
