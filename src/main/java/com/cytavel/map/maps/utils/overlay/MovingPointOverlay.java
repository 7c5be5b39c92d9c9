/*
 * Moves a Marker smoothly along a list of points by forwarding each call to a
 * MovingPointOverlayWrapper, which is built from the wrappers of the map and the marker. Call
 * setPoints, and optionally setTotalDuration, before start. pause calls the wrapper's stop-move
 * method. resume makes the same call as start. stop resets the wrapper's point index.
 */
package com.cytavel.map.maps.utils.overlay;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.model.BasePointOverlay;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.Marker;
import com.cytavel.map.maps.wrappers.gaode.MovingPointOverlayWrapper;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MovingPointOverlay {

  public interface MoveListener {
    void onMove(double progress);
  }

  private final BasePointOverlay pointOverlay;

  private final MovingPointOverlayWrapper wrapper;

  public MovingPointOverlay(@Nonnull HLMap map, @Nonnull BasePointOverlay pointOverlay) {
    Preconditions.checkNotNull(map);
    Preconditions.checkNotNull(pointOverlay);

    // Only markers can be moved.
    if (!(pointOverlay instanceof Marker)) {
      // Any point overlay that is not a Marker is rejected when the object is built.
      throw new IllegalArgumentException();
    }

    // The wrapper works with the wrapper objects behind the map and the marker, not with the model
    // objects themselves.
    this.wrapper = new MovingPointOverlayWrapper(map.getWrapper(), ((Marker) pointOverlay).getWrapper());
    this.pointOverlay = pointOverlay;
  }

  public void start() {
    wrapper.startSmoothMove2();
  }

  public void setTotalDuration(int timeDuration) {
    wrapper.setTotalDuration2(timeDuration);
  }

  public void setMoveListener(@Nullable MoveListener listener) {
    wrapper.setMoveListener2(listener);
  }

  public void setPoints(List<LatLng> points) {
    Preconditions.checkNotNull(points);

    wrapper.setPoints2(points);
  }

  public void setVisible(boolean isVisible) {
    wrapper.setVisible5(isVisible);
  }

  public BasePointOverlay getPointOverlay() {
    return pointOverlay;
  }

  public LatLng getPosition() {
    return wrapper.getPosition3();
  }

  public void stop() {
    // Unlike pause, this resets the wrapper's point index instead of calling its stop-move method.
    wrapper.resetIndex2();
  }

  public void pause() {
    wrapper.stopMove2();
  }

  public void resume() {
    // Uses the same wrapper call as start.
    wrapper.startSmoothMove2();
  }
}
