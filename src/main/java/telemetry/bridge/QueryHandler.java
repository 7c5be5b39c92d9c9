/*
 * Dispatcher handler that returns the result of querying the RecordManager for the shared
 * application context; its arguments are unused.
 */
package telemetry.bridge;

final class QueryHandler extends Dispatcher.Handler {
  @Override
  public final Object handle(int code, long arg, String str, Object payload) throws Throwable {
      return RecordManager.get(AppContext.get().getContext()).query();
  }

  public QueryHandler() {}
}
