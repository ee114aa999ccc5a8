package com.belnedex.app.ui.map;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules that register MapViewModel. The private constructor stops this holder from
 * being instantiated.
 */
public final class MapViewModel_HiltModules {
  private MapViewModel_HiltModules() {
  }

  /**
   * Adds a {@code true} entry keyed by {@link MapViewModel} to the multibound map.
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
    @LazyClassKey(MapViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  /**
   * Binds {@link MapViewModel} into the multibound {@link ViewModel} map.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the MapViewModel key to the instance, exposed as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MapViewModel.class)
    public abstract ViewModel binds(MapViewModel vm);
  }
}
