// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;

/**
 * The map behind a [MapView]: camera, style, listeners and hit-testing. Camera idle fires on the
 * main thread after every camera change; nothing is animated.
 */
public class MapLibreMap {
  private static final float HIT_RADIUS_DP = 16f;
  private final MapView view;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
  private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private final Projection projection = new Projection(this);
  private CameraPosition camera = new CameraPosition.Builder().build();
  private Style style;

  MapLibreMap(MapView view) { this.view = view; }

  public CameraPosition getCameraPosition() { return camera; }

  public void setCameraPosition(CameraPosition position) {
    camera = position;
    cameraChanged();
  }

  /**
   * The duration is ignored and the camera jumps at once, unlike MapLibre, which animates the move
   * over durationMs.
   */
  public void easeCamera(CameraUpdate update, int durationMs) { setCameraPosition(update.position); }

  public void addOnCameraIdleListener(OnCameraIdleListener listener) { idleListeners.add(listener); }

  public void addOnMapClickListener(OnMapClickListener listener) { clickListeners.add(listener); }

  public Projection getProjection() { return projection; }

  public UiSettings getUiSettings() { return uiSettings; }

  /** The loaded style, or null before the first one has loaded. */
  public Style getStyle() { return style; }

  public void setStyle(Style.Builder builder, Style.OnStyleLoaded onLoaded) {
    main.post(() -> {
      style = new Style(builder.json);
      view.invalidate();
      if (onLoaded != null) onLoaded.onStyleLoaded(style);
    });
  }

  /** Point features of the named layers' sources within reach of [pixel], nearest first. */
  public List<Feature> queryRenderedFeatures(PointF pixel, String... layerIds) {
    // Hits here are point features within 16 dp of the pixel, sorted nearest first. MapLibre
    // instead tests rendered geometry, and in MapLibre an empty layerIds queries every layer,
    // while here it finds nothing.
    List<Feature> hits = new ArrayList<>();
    if (style == null) return hits;
    float reach = HIT_RADIUS_DP * density();
    for (String id : layerIds) {
      for (Feature f : features(style.getLayer(id))) {
        if (!(f.geometry() instanceof Point)) continue;
        if (distance(pixel, (Point) f.geometry()) <= reach) hits.add(f);
      }
    }
    Collections.sort(hits, Comparator.comparingDouble(f -> distance(pixel, (Point) f.geometry())));
    return hits;
  }

  void cameraChanged() {
    view.invalidate();
    main.post(() -> {
      for (OnCameraIdleListener l : idleListeners) l.onCameraIdle();
    });
  }

  void click(PointF pixel) {
    LatLng point = projection.fromScreenLocation(pixel);
    for (OnMapClickListener l : clickListeners) if (l.onMapClick(point)) return;
  }

  /**
   * Zooms about the map centre, unlike a MapLibre double tap, which zooms in around the tapped
   * point.
   */
  void zoomIn() { setCameraPosition(new CameraPosition.Builder(camera).zoom(camera.zoom + 1).build()); }

  int width() { return view.getWidth(); }

  int height() { return view.getHeight(); }

  float density() { return view.getResources().getDisplayMetrics().density; }

  /** Plain drawing: the background colour, then line and circle layers in style order. */
  void draw(Canvas canvas, Paint paint) {
    if (style == null) return;
    canvas.drawColor(Color.parseColor(style.backgroundColor));
    for (Layer layer : style.getLayers()) {
      boolean line = "line".equals(layer.getType());
      // Only line and circle layers are drawn, with a fixed 4 dp stroke and 6 dp radius. This
      // ignores line-width and circle-radius, unlike MapLibre.
      if (!line && !"circle".equals(layer.getType())) continue;
      Object c = layer.getProperties().get(line ? "line-color" : "circle-color");
      paint.setColor(c instanceof String ? Color.parseColor((String) c) : Color.DKGRAY);
      paint.setStrokeWidth(4 * density());
      for (Feature f : features(layer)) {
        if (line && f.geometry() instanceof LineString) {
          List<Point> pts = ((LineString) f.geometry()).coordinates();
          for (int i = 1; i < pts.size(); i++) {
            PointF a = screen(pts.get(i - 1)), b = screen(pts.get(i));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
          }
        } else if (!line && f.geometry() instanceof Point) {
          PointF p = screen((Point) f.geometry());
          canvas.drawCircle(p.x, p.y, 6 * density(), paint);
        }
      }
    }
  }

  private List<Feature> features(Layer layer) {
    Source source = layer == null || layer.getSourceId() == null ? null : style.getSource(layer.getSourceId());
    if (!(source instanceof GeoJsonSource)) return Collections.emptyList();
    String json = ((GeoJsonSource) source).getGeoJson();
    String type = JsonParser.parseString(json).getAsJsonObject().get("type").getAsString();
    if ("FeatureCollection".equals(type)) return FeatureCollection.fromJson(json).features();
    return "Feature".equals(type) ? Collections.singletonList(Feature.fromJson(json)) : Collections.emptyList();
  }

  private PointF screen(Point p) { return projection.toScreenLocation(new LatLng(p.latitude(), p.longitude())); }

  private double distance(PointF pixel, Point p) {
    PointF s = screen(p);
    return Math.hypot(s.x - pixel.x, s.y - pixel.y);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface OnMapClickListener {
    boolean onMapClick(LatLng point);
  }
}
