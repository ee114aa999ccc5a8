// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.offline;

/** How far a region's download has come, in resources (here: tiles). */
public class OfflineRegionStatus {
  private final long completedResourceCount;
  private final long requiredResourceCount;

  OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
    this.completedResourceCount = completedResourceCount;
    this.requiredResourceCount = requiredResourceCount;
  }

  public long getCompletedResourceCount() { return completedResourceCount; }

  public long getRequiredResourceCount() { return requiredResourceCount; }

  public boolean isComplete() { return completedResourceCount >= requiredResourceCount; }
}
