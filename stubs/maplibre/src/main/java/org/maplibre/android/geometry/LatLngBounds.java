// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.geometry;

/** A rectangle in degrees, from its four edges. */
public class LatLngBounds {
  private final double north, east, south, west;

  private LatLngBounds(double north, double east, double south, double west) {
    this.north = north;
    this.east = east;
    this.south = south;
    this.west = west;
  }

  public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
    return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
  }

  public double getLatitudeNorth() { return north; }

  public double getLatitudeSouth() { return south; }

  public double getLongitudeEast() { return east; }

  public double getLongitudeWest() { return west; }
}
