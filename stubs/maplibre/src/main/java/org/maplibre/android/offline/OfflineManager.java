// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Creates offline regions; the region is handed over on the main thread. */
public class OfflineManager {
  private static OfflineManager instance;

  private OfflineManager() {}

  public static synchronized OfflineManager getInstance(Context context) {
    if (instance == null) instance = new OfflineManager();
    return instance;
  }

  public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onCreate(new OfflineRegion(definition)));
  }

  public interface CreateOfflineRegionCallback {
    void onCreate(OfflineRegion offlineRegion);

    void onError(String error);
  }
}
