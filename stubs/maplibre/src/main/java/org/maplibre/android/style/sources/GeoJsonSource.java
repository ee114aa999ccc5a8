// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.sources;

/** A source holding the GeoJSON it was last given. */
public class GeoJsonSource extends Source {
  private volatile String geoJson = "{\"type\":\"FeatureCollection\",\"features\":[]}";

  public GeoJsonSource(String id) { super(id); }

  public void setGeoJson(String json) { geoJson = json; }

  public String getGeoJson() { return geoJson; }
}
