// Stand-in for the VolcEngine security SDK's call dispatcher (not served), whose Java side the telemetry
// bridge holds: calls by number go to the handler registered for that number, or answer null.
package telemetry.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Dispatcher {
    private static final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();

    public static void register(int code, Handler handler) {
        handlers.put(code, handler);
    }

    public static Object invoke(int code) {
        return invoke(code, null);
    }

    public static Object invoke(int code, Object payload) {
        return dispatch(code, 0, 0L, null, payload);
    }

    static Object dispatch(int code, int param, long timestamp, String str, Object payload) {
        Handler handler = handlers.get(code);
        if (handler == null) {
            return null;
        }
        try {
            return handler.dispatch(code, param, timestamp, str, payload);
        } catch (Throwable e) {
            return null;
        }
    }

    public static class Handler {
        public Object dispatch(int requestCode, int param, long timestamp, String str, Object payload) throws Throwable {
            return handle(requestCode, timestamp, str, payload);
        }

        public Object handle(int code, long arg, String str, Object payload) throws Throwable {
            return null;
        }
    }
}
