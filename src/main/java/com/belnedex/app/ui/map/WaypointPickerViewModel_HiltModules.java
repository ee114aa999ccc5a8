package com.belnedex.app.ui.map;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules that register WaypointPickerViewModel. The private constructor stops this
 * holder from being instantiated.
 */
public final class WaypointPickerViewModel_HiltModules {
  private WaypointPickerViewModel_HiltModules() {
  }

  /**
   * Adds a {@code true} entry keyed by {@link WaypointPickerViewModel} to the multibound map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the entry's presence under this key counts. Its value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(WaypointPickerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  /**
   * Binds {@link WaypointPickerViewModel} into the multibound {@link ViewModel} map.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the WaypointPickerViewModel key to the instance, exposed as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(WaypointPickerViewModel.class)
    public abstract ViewModel binds(WaypointPickerViewModel vm);
  }
}
