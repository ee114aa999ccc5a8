// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.maps;

/** Compass settings; the stand-in draws no compass and only keeps them. */
public class UiSettings {
  private boolean compassEnabled = true;
  private boolean compassFadeFacingNorth = true;
  private int compassGravity;
  private final int[] compassMargins = new int[4];

  public boolean isCompassEnabled() { return compassEnabled; }

  public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

  public boolean isCompassFadeFacingNorth() { return compassFadeFacingNorth; }

  public void setCompassFadeFacingNorth(boolean fade) { compassFadeFacingNorth = fade; }

  public int getCompassGravity() { return compassGravity; }

  public void setCompassGravity(int gravity) { compassGravity = gravity; }

  public void setCompassMargins(int left, int top, int right, int bottom) {
    compassMargins[0] = left;
    compassMargins[1] = top;
    compassMargins[2] = right;
    compassMargins[3] = bottom;
  }
}
