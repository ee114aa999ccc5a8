// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.layers;

public class CircleLayer extends Layer {
  public CircleLayer(String id, String sourceId) { super(id, "circle", sourceId); }
}
