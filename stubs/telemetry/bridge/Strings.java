// Stand-in for the VolcEngine security SDK's native entry (not served) that the telemetry bridge calls for
// its hidden strings and engine calls: it goes through the Dispatcher, and no hidden string is decoded.
package telemetry.bridge;

public final class Strings {
    public static Object get(int code, int param, long timestamp, String str, Object payload) {
        return Dispatcher.dispatch(code, param, timestamp, str, payload);
    }
}
