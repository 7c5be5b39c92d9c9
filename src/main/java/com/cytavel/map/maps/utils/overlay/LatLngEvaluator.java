package com.cytavel.map.maps.utils.overlay;

import android.animation.TypeEvaluator;

import com.cytavel.map.maps.model.LatLng;

/**
 * This evaluator can be used to perform type interpolation between LatLng values.
 */
public class LatLngEvaluator implements TypeEvaluator {
  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    // Both values must be LatLng. Any other type throws ClassCastException.
    return evaluateLatLng(fraction, (LatLng) startValue, (LatLng) endValue);
  }

  /**
   * This function returns the result of linearly interpolating the start and end LatLng values, with <code>fraction</code>
   * representing the proportion between the start and end values. The calculation is a simple parametric calculation.
   *
   * @param fraction   The fraction from the starting to the ending values
   * @param startValue The LatLng value to start from
   * @param endValue   The LatLng value to end at
   * @return A linear interpolation between the start and end values, given the <code>fraction</code> parameter.
   */
  public LatLng evaluateLatLng(float fraction, LatLng startValue, LatLng endValue) {
    double startLat = startValue.latitude;
    double endLat = endValue.latitude;
    double startLng = startValue.longitude;
    double endLng = endValue.longitude;
    // Each coordinate is interpolated on its own. Example: lng 170 to -170 at fraction 0.5 gives
    // 0, passing through 0 rather than across 180.
    double latitude = startLat + fraction * (endLat - startLat);
    double longitude = startLng + fraction * (endLng - startLng);
    return new LatLng(latitude, longitude);
  }
}
