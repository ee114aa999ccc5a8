// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.maps;

import android.graphics.PointF;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.geometry.VisibleRegion;

/** Web Mercator between the camera's view of the world and the map view's pixels (512 px tiles). */
public class Projection {
  private final MapLibreMap map;

  Projection(MapLibreMap map) { this.map = map; }

  private double worldSize() { return 512 * map.density() * Math.pow(2, map.getCameraPosition().zoom); }

  private static double x(double lon) { return (lon + 180) / 360; }

  private static double y(double lat) {
    double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
    return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
  }

  /**
   * Tilt and bearing are ignored, so the mapping is a plain north-up scale and shift. MapLibre
   * instead projects through a rotated, pitched camera.
   */
  public PointF toScreenLocation(LatLng p) {
    LatLng c = map.getCameraPosition().target;
    double w = worldSize();
    return new PointF((float) ((x(p.getLongitude()) - x(c.getLongitude())) * w + map.width() / 2.0),
        (float) ((y(p.getLatitude()) - y(c.getLatitude())) * w + map.height() / 2.0));
  }

  public LatLng fromScreenLocation(PointF p) {
    LatLng c = map.getCameraPosition().target;
    double w = worldSize();
    double wx = x(c.getLongitude()) + (p.x - map.width() / 2.0) / w;
    double wy = y(c.getLatitude()) + (p.y - map.height() / 2.0) / w;
    double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
    return new LatLng(lat, wx * 360 - 180);
  }

  public VisibleRegion getVisibleRegion() {
    LatLng nw = fromScreenLocation(new PointF(0, 0));
    LatLng se = fromScreenLocation(new PointF(map.width(), map.height()));
    return new VisibleRegion(LatLngBounds.from(nw.getLatitude(), se.getLongitude(), se.getLatitude(), nw.getLongitude()));
  }
}
