package com.cytavel.map.maps.utils;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between Double values.
 */
public class DoubleEvaluator implements TypeEvaluator {

  @Override
  public Object evaluate(float fraction,
      Object startValue, Object endValue) {
      // Both values must be Doubles. Any other type throws ClassCastException.
      return evaluateDouble(fraction, (Double) startValue, (Double) endValue);
  }

  /**
   * This function returns the result of linearly interpolating the start and end Double
   * values, with <code>fraction</code> representing the proportion between the start and
   * end values. The calculation is a simple parametric calculation: <code>result = x0 +
   * t * (x1 - x0)</code>, where <code>x0</code> is <code>startValue</code>,
   * <code>x1</code> is <code>endValue</code>,
   * and <code>t</code> is <code>fraction</code>.
   *
   * @param fraction   The fraction from the starting to the ending values
   * @param startValue The Double value to start from
   * @param endValue   The Double value to end at
   * @return A linear interpolation between the start and end values, given the
   *         <code>fraction</code> parameter.
   */
  public Double evaluateDouble(float fraction, Double startValue, Double endValue) {
    double startDouble = startValue;
    // Example: start 2.0, end 10.0, fraction 0.25 gives 2 + 0.25 * 8 = 4.0. A fraction outside
    // 0..1 extrapolates past the ends, and a null start throws when it is unboxed.
    return startDouble + fraction * ((double) endValue - startDouble);
  }
}
