// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.camera;

import org.maplibre.android.geometry.LatLng;

/** Where the camera looks: centre, zoom, tilt and bearing. */
public final class CameraPosition {
  public final LatLng target;
  public final double zoom;
  public final double tilt;
  public final double bearing;

  CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
    this.target = target;
    this.zoom = zoom;
    this.tilt = tilt;
    this.bearing = bearing;
  }

  public static final class Builder {
    private LatLng target = new LatLng(0, 0);
    private double zoom, tilt, bearing;

    public Builder() {}

    public Builder(CameraPosition from) {
      target = from.target;
      zoom = from.zoom;
      tilt = from.tilt;
      bearing = from.bearing;
    }

    public Builder target(LatLng target) { this.target = target; return this; }

    public Builder zoom(double zoom) { this.zoom = zoom; return this; }

    public Builder tilt(double tilt) { this.tilt = tilt; return this; }

    public Builder bearing(double bearing) { this.bearing = bearing; return this; }

    public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
  }
}
