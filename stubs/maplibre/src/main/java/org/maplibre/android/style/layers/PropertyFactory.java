// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

/** Layer properties under their style names. */
public final class PropertyFactory {
  private PropertyFactory() {}

  /**
   * Every factory here builds a plain PropertyValue; MapLibre builds a PaintPropertyValue for
   * paint properties like circle-color and a LayoutPropertyValue for layout ones like text-field.
   */
  public static PropertyValue<String> circleColor(String value) { return new PropertyValue<>("circle-color", value); }

  public static PropertyValue<Float> circleRadius(Float value) { return new PropertyValue<>("circle-radius", value); }

  public static PropertyValue<String> circleStrokeColor(String value) { return new PropertyValue<>("circle-stroke-color", value); }

  public static PropertyValue<Float> circleStrokeWidth(Float value) { return new PropertyValue<>("circle-stroke-width", value); }

  public static PropertyValue<String> lineColor(String value) { return new PropertyValue<>("line-color", value); }

  public static PropertyValue<Float[]> lineDasharray(Float[] value) { return new PropertyValue<>("line-dasharray", value); }

  public static PropertyValue<Float> lineOpacity(Float value) { return new PropertyValue<>("line-opacity", value); }

  public static PropertyValue<Float> lineWidth(Float value) { return new PropertyValue<>("line-width", value); }

  public static PropertyValue<Boolean> textAllowOverlap(Boolean value) { return new PropertyValue<>("text-allow-overlap", value); }

  public static PropertyValue<String> textColor(String value) { return new PropertyValue<>("text-color", value); }

  public static PropertyValue<Expression> textField(Expression value) { return new PropertyValue<>("text-field", value); }

  public static PropertyValue<String[]> textFont(String[] value) { return new PropertyValue<>("text-font", value); }

  public static PropertyValue<Boolean> textIgnorePlacement(Boolean value) { return new PropertyValue<>("text-ignore-placement", value); }

  public static PropertyValue<Float> textSize(Float value) { return new PropertyValue<>("text-size", value); }
}
