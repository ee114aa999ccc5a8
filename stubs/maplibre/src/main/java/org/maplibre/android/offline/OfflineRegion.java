// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;
import org.maplibre.android.geometry.LatLngBounds;

/**
 * A created region. Made active, it reports progress once per zoom level over the tiles that its
 * bounds cover, a tenth of a second apart, then completion, on the main thread; nothing is fetched.
 */
public class OfflineRegion {
  public static final int STATE_INACTIVE = 0;
  public static final int STATE_ACTIVE = 1;

  private final OfflineRegionDefinition definition;
  private final Handler main = new Handler(Looper.getMainLooper());
  private OfflineRegionObserver observer;

  OfflineRegion(OfflineRegionDefinition definition) { this.definition = definition; }

  public OfflineRegionDefinition getDefinition() { return definition; }

  public void setObserver(OfflineRegionObserver observer) { this.observer = observer; }

  public void setDownloadState(int state) {
    if (state != STATE_ACTIVE) return;
    int minZoom = (int) definition.getMinZoom(), maxZoom = (int) definition.getMaxZoom();
    long required = 0;
    for (int z = minZoom; z <= maxZoom; z++) required += tiles(definition.getBounds(), z);
    long completed = 0;
    for (int z = minZoom; z <= maxZoom; z++) {
      completed += tiles(definition.getBounds(), z);
      OfflineRegionStatus status = new OfflineRegionStatus(completed, required);
      main.postDelayed(() -> { if (observer != null) observer.onStatusChanged(status); }, 100L * (z - minZoom + 1));
    }
  }

  /** Tiles covering [b] at zoom [z]. */
  static long tiles(LatLngBounds b, int z) {
    long x0 = column(b.getLongitudeWest(), z), x1 = column(b.getLongitudeEast(), z);
    long y0 = row(b.getLatitudeNorth(), z), y1 = row(b.getLatitudeSouth(), z);
    return (x1 - x0 + 1) * (y1 - y0 + 1);
  }

  private static long column(double lon, int z) {
    long n = 1L << z;
    return Math.max(0, Math.min(n - 1, (long) Math.floor((lon + 180) / 360 * n)));
  }

  private static long row(double lat, int z) {
    long n = 1L << z;
    double r = Math.toRadians(lat);
    return Math.max(0, Math.min(n - 1, (long) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n)));
  }

  public interface OfflineRegionObserver {
    void onStatusChanged(OfflineRegionStatus status);

    void onError(OfflineRegionError error);

    void mapboxTileCountLimitExceeded(long limit);
  }
}
