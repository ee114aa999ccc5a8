// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A real view standing in for the map: a single tap reaches the click listeners at the tapped
 * position, a double tap zooms in one level, and it draws the style's background, lines and dots.
 */
public class MapView extends View {
  private final MapLibreMap map = new MapLibreMap(this);
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final GestureDetector gestures;

  public MapView(Context context) {
    super(context);
    gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onDown(MotionEvent e) { return true; }

      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        map.click(new android.graphics.PointF(e.getX(), e.getY()));
        return true;
      }

      @Override public boolean onDoubleTap(MotionEvent e) {
        map.zoomIn();
        return true;
      }
    });
  }

  public void onCreate(Bundle savedInstanceState) {}

  public void onStart() {}

  public void onResume() {}

  public void onPause() {}

  public void onStop() {}

  public void onDestroy() {}

  /** Hands over the map on the main thread; camera idle follows. */
  public void getMapAsync(OnMapReadyCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      callback.onMapReady(map);
      map.cameraChanged();
    });
  }

  @Override public boolean onTouchEvent(MotionEvent event) { return gestures.onTouchEvent(event); }

  @Override protected void onDraw(Canvas canvas) { map.draw(canvas, paint); }
}
