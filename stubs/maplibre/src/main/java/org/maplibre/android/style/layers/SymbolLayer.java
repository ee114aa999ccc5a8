// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.layers;

public class SymbolLayer extends Layer {
  public SymbolLayer(String id, String sourceId) { super(id, "symbol", sourceId); }
}
