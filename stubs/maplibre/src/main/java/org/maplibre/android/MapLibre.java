// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android;

import android.content.Context;

/** The library's entry point; the stand-in needs no set-up. */
public final class MapLibre {
  private static MapLibre instance;

  private MapLibre() {}

  public static synchronized MapLibre getInstance(Context context) {
    if (instance == null) instance = new MapLibre();
    return instance;
  }
}
