// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.camera;

/** A camera move; the stand-in only moves to a given position. */
public final class CameraUpdate {
  public final CameraPosition position;

  CameraUpdate(CameraPosition position) { this.position = position; }
}
