// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** Every tile of a style within bounds, from one zoom to another. */
public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
  private final String styleURL;
  private final LatLngBounds bounds;
  private final double minZoom;
  private final double maxZoom;
  private final float pixelRatio;

  public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
    this.styleURL = styleURL;
    this.bounds = bounds;
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
    this.pixelRatio = pixelRatio;
  }

  public String getStyleURL() { return styleURL; }

  @Override public LatLngBounds getBounds() { return bounds; }

  @Override public double getMinZoom() { return minZoom; }

  @Override public double getMaxZoom() { return maxZoom; }

  public float getPixelRatio() { return pixelRatio; }
}
