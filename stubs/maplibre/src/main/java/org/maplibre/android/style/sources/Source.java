// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.sources;

/** A style source by id. */
public abstract class Source {
  private final String id;

  protected Source(String id) { this.id = id; }

  public String getId() { return id; }

  /** A non-GeoJSON source read from the style JSON (tiles). */
  public static Source of(String id) { return new Source(id) {}; }
}
