/*
 * Measures UI and JS frame rates for a React Native context by acting as a Choreographer frame
 * callback that re-posts itself each frame. start() attaches a DidJSUpdateUiDuringFrameDetector to
 * the bridge and UI manager and posts the first callback on the UI thread. Each doFrame then
 * counts frames, asks the detector whether JS updated the UI since the previous frame, and counts
 * janks from the expected frame count. stop() sets a flag so the next doFrame returns without
 * re-posting, and detaches the detector. After startRecording, every frame also stores an FpsInfo
 * snapshot that getFpsInfo looks up by time.
 */
package com.cytavel.react.monitor.perf;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.debug.DidJSUpdateUiDuringFrameDetector;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.Map;
import java.util.TreeMap;

public class HRNFpsFrameCallback extends ChoreographerCompat.FrameCallback {

  /**
   * Snapshot of the counters at one frame; counts run from the first frame after the last reset,
   * and the two fps values are averages over elapsedMillis.
   */
  public static class FpsInfo {
    public final int frameCount;
    public final int jsHitFrameCount;
    public final int expectedFrameCount;
    public final int jankFrameCount;
    public final double uiFps;
    public final double jsFps;
    public final int elapsedMillis;

    public FpsInfo(int frameCount, int jsHitFrameCount, int expectedFrameCount, int jankFrameCount, double uiFps, double jsFps, int elapsedMillis) {
      this.frameCount = frameCount;
      this.jsHitFrameCount = jsHitFrameCount;
      this.expectedFrameCount = expectedFrameCount;
      this.jankFrameCount = jankFrameCount;
      this.uiFps = uiFps;
      this.jsFps = jsFps;
      this.elapsedMillis = elapsedMillis;
    }
  }
  
  /**
   * Frame budget in ms used by getExpectedFrameCount to turn elapsed time into a frame count.
   */
  private static final double FRAME_BUDGET_MS = 16.9;
  private final ReactContext reactContext;
  private final UIManagerModule uiManager;
  private final DidJSUpdateUiDuringFrameDetector jsUiDetector;
  /**
   * Checked at the top of doFrame; once true the callback returns before re-posting, so the frame
   * loop ends after at most one more callback.
   */
  protected boolean stopped = false;
  /**
   * -1 means no frame has been seen; the first doFrame sets both startNanos and lastFrameNanos to
   * that frame's time.
   */
  private long startNanos = -1;
  private long lastFrameNanos = -1;
  private int frameCount = 0;
  /**
   * Expected frame count as of the previous doFrame, compared against the current one to detect
   * skipped frames.
   */
  private int lastFrameCount = 0;
  private int jankCount = 0;
  private int jsHitCount = 0;

  private boolean recording = false;
  private TreeMap<Long, FpsInfo> fpsRecords;

  public HRNFpsFrameCallback(ReactContext reactContext) {
    this.reactContext = reactContext;
    this.uiManager = Assertions.assertNotNull(reactContext.getNativeModule(UIManagerModule.class));
    this.jsUiDetector = new DidJSUpdateUiDuringFrameDetector();
  }

  public FpsInfo getFpsInfo (long timestamp) {
    // Needs startRecording since the last reset. floorEntry returns the latest snapshot recorded
    // at or before the given millis, or null when the timestamp is earlier than every record.
    Assertions.assertNotNull(fpsRecords, "FPS was not recorded at each frame!");
    Map.Entry<Long, FpsInfo> entry = fpsRecords.floorEntry(timestamp);
    if (entry == null) return null;
    return entry.getValue();
  }

  /**
   * Called from doFrame on the UI thread for each frame in which the detector saw a JS UI update;
   * the body is empty here, so overriding it adds behaviour.
   */
  public void onJsUiUpdated() {

  }

  public void start() {
    this.stopped = false;
    // The detector is attached before the first callback is posted, so it is already tracking when
    // the first frame is measured.
    reactContext.getCatalystInstance().addBridgeIdleDebugListener(jsUiDetector);
    uiManager.setViewHierarchyUpdateDebugListener(jsUiDetector);
    final HRNFpsFrameCallback callback = this;
    // Choreographer is bound to a looper thread, so the instance is fetched and the first callback
    // posted on the UI thread; choreographer stays null until this runs.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        choreographer = ChoreographerCompat.getInstance();
        choreographer.postFrameCallback(callback);
      }
    });
  }

  public void startRecording() {
    // Each call creates a new map, so any earlier snapshots are discarded.
    this.fpsRecords = new TreeMap<>();
    this.recording = true;
    this.start();
  }

  public void stop() {
    // Counters are left as they are, so a later start() keeps adding to the same totals unless
    // reset() is called first.
    this.stopped = true;
    reactContext.getCatalystInstance().removeBridgeIdleDebugListener(jsUiDetector);
    uiManager.setViewHierarchyUpdateDebugListener(null);
  }

  private ChoreographerCompat choreographer;

  @Override
  public void doFrame(long frameTimeNanos) {
    if (stopped) return;

    if (startNanos == -1) startNanos = frameTimeNanos;

    long previousFrameNanos = lastFrameNanos;
    lastFrameNanos = frameTimeNanos;

    // Asks whether JS touched the UI between the previous and this frame; on the very first frame
    // previousFrameNanos is still -1.
    if (jsUiDetector.getDidJSHitFrameAndCleanup(previousFrameNanos, frameTimeNanos)) {
      jsHitCount++;
      onJsUiUpdated();
    }
    frameCount++;

    int expectedFrameCount = getExpectedFrameCount();
    // Counts one jank when 5 or more expected frames pass between callbacks; e.g. expected going
    // from 10 to 15 gives 15 - 10 - 1 = 4, which counts as one jank whatever the gap size.
    int jankDelta = expectedFrameCount - this.lastFrameCount - 1;
    if (jankDelta >= 4) jankCount++;

    if (recording) {
      Assertions.assertNotNull(fpsRecords);
      FpsInfo fpsInfo = new FpsInfo(getFrameCount(), getJsHitFrameCount(), expectedFrameCount, jankCount, getUiFps(), getJsFps(), getElapsedMillis());
      // Keyed by wall-clock millis rather than frame time, so two frames in the same millisecond
      // keep only the later snapshot.
      fpsRecords.put(System.currentTimeMillis(), fpsInfo);
    }

    this.lastFrameCount = expectedFrameCount;

    // Set up the call back again
    if (choreographer != null) {
      // Re-posting once per callback is what keeps the measurement going; a stopped callback
      // returns above and is not posted again.
      choreographer.postFrameCallback(this);
    }
  }

  public double getUiFps() {
    // Average over the span from the first to the latest frame; e.g. 61 callbacks over
    // 1,000,000,000 ns give 60 counted frames and 60 fps. Returns 0 until a second frame arrives.
    return (lastFrameNanos == startNanos) ? 0 : ((double) getFrameCount() * 1E9 / (lastFrameNanos - startNanos));
  }

  public double getJsFps() {
    return (lastFrameNanos == startNanos) ? 0 : ((double) getJsHitFrameCount() * 1E9 / (lastFrameNanos - startNanos));
  }

  public int getFrameCount() {
    // the first frame is not counted
    return frameCount - 1;
  }

  public int getJsHitFrameCount() {
    return jsHitCount - 1;
  }

  public int getExpectedFrameCount() {
    // e.g. 100 ms elapsed gives (int)(100 / 16.9 + 1) = (int)6.92 = 6 expected frames.
    return (int) (getElapsedMillis() / FRAME_BUDGET_MS + 1);
  }
  
  public int getJankFrameCount() {
    return jankCount;
  }
  
  public int getElapsedMillis() {
    // Before any frame both fields are -1, giving 0; the cast drops the fractional milliseconds.
    return (int) (((double) (lastFrameNanos) - startNanos) / 1_000_000);
  }
  
  public void reset() {
    // Starts a fresh measurement at the next doFrame, but the frame loop keeps running if not
    // stopped, and getFpsInfo fails until startRecording is called again.
    startNanos = -1;
    lastFrameNanos = -1;
    frameCount = 0;
    jankCount = 0;
    jsHitCount = 0;
    recording = false;
    fpsRecords = null;
  }
}
