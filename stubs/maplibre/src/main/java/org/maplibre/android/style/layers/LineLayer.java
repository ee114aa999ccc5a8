// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.layers;

public class LineLayer extends Layer {
  public LineLayer(String id, String sourceId) { super(id, "line", sourceId); }
}
