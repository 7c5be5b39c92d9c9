/*
 * Dispatcher handler that flushes the RecordManager for the shared application context and returns
 * null, ignoring all of its arguments.
 */
package telemetry.bridge;

import android.content.Context;

final class FlushHandler extends Dispatcher.Handler {
  @Override
  public final Object handle(int code, long arg, String str, Object payload) throws Throwable {
    Context ctx = AppContext.get().getContext();
    RecordManager.get(ctx).flush();
    return null;
  }

  public FlushHandler() {}
}
