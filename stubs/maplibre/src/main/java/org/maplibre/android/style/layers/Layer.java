// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A style layer: what it draws from which source, and its properties by style name. */
public abstract class Layer {
  private final String id;
  private final String type;
  private final String sourceId;
  private final Map<String, Object> properties = new LinkedHashMap<>();

  protected Layer(String id, String type, String sourceId) {
    this.id = id;
    this.type = type;
    this.sourceId = sourceId;
  }

  public String getId() { return id; }

  public String getType() { return type; }

  public String getSourceId() { return sourceId; }

  public Map<String, Object> getProperties() { return properties; }

  public Layer withProperties(PropertyValue<?>... values) {
    for (PropertyValue<?> v : values) properties.put(v.name, v.value);
    return this;
  }

  /** A layer read from the style JSON. */
  public static Layer of(String id, String type, String sourceId) {
    return new Layer(id, type, sourceId) {};
  }
}
