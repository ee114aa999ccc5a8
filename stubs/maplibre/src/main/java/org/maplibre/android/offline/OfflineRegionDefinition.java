// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** The area and zoom range of an offline region. */
public interface OfflineRegionDefinition {
  LatLngBounds getBounds();

  double getMinZoom();

  double getMaxZoom();
}
