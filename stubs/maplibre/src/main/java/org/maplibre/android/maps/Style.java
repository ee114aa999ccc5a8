// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.maps;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;

/** A loaded style: the sources and layers that its JSON declares, plus those added later. */
public class Style {
  private final Map<String, Source> sources = new LinkedHashMap<>();
  private final List<Layer> layers = new ArrayList<>();
  String backgroundColor = "#FFFFFF";

  Style(String json) {
    JsonObject root = JsonParser.parseString(json).getAsJsonObject();
    if (root.has("sources")) {
      for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("sources").entrySet()) {
        JsonObject s = e.getValue().getAsJsonObject();
        if ("geojson".equals(s.get("type").getAsString())) {
          GeoJsonSource g = new GeoJsonSource(e.getKey());
          // A geojson source whose data is a URL string gets no data here, while MapLibre fetches
          // it.
          if (s.has("data") && s.get("data").isJsonObject()) g.setGeoJson(s.get("data").toString());
          addSource(g);
        } else {
          addSource(Source.of(e.getKey()));
        }
      }
    }
    if (root.has("layers")) {
      for (JsonElement el : root.getAsJsonArray("layers")) {
        JsonObject l = el.getAsJsonObject();
        String type = l.get("type").getAsString();
        Layer layer = Layer.of(l.get("id").getAsString(), type, l.has("source") ? l.get("source").getAsString() : null);
        if (l.has("paint")) {
          for (Map.Entry<String, JsonElement> p : l.getAsJsonObject("paint").entrySet()) {
            JsonElement v = p.getValue();
            layer.getProperties().put(p.getKey(), v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? v.getAsString() : v);
          }
        }
        if ("background".equals(type) && layer.getProperties().get("background-color") instanceof String) {
          backgroundColor = (String) layer.getProperties().get("background-color");
        }
        addLayer(layer);
      }
    }
  }

  public Source getSource(String id) { return sources.get(id); }

  @SuppressWarnings("unchecked")
  public <T extends Source> T getSourceAs(String id) { return (T) sources.get(id); }

  /**
   * A second source with the same id replaces the first, whereas MapLibre refuses a duplicate
   * source id with an exception.
   */
  public void addSource(Source source) { sources.put(source.getId(), source); }

  /**
   * Duplicate layer ids are appended too, where MapLibre throws.
   */
  public void addLayer(Layer layer) { layers.add(layer); }

  public Layer getLayer(String id) {
    for (Layer l : layers) if (l.getId().equals(id)) return l;
    return null;
  }

  public List<Layer> getLayers() { return layers; }

  public interface OnStyleLoaded {
    void onStyleLoaded(Style style);
  }

  /** A style to load, given as JSON. */
  public static class Builder {
    String json;

    public Builder fromJson(String styleJson) {
      json = styleJson;
      return this;
    }
  }
}
