// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.geometry;

/** A geographic position in degrees. */
public class LatLng {
  private final double latitude;
  private final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() { return latitude; }

  public double getLongitude() { return longitude; }

  @Override public String toString() { return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]"; }
}
