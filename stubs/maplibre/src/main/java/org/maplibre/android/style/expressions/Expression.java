// Stand-in for MapLibre (stubs/maplibre, see README.md): the native renderer cannot load here.
package org.maplibre.android.style.expressions;

/** A style expression; the stand-in knows only ["get", key]. */
public class Expression {
  public final String operator;
  public final Object[] arguments;

  private Expression(String operator, Object... arguments) {
    this.operator = operator;
    this.arguments = arguments;
  }

  public static Expression get(String key) { return new Expression("get", key); }
}
