// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.camera;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(position); }
}
