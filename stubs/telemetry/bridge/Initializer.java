// Stand-in for the VolcEngine security SDK's native engine (not served), loaded at init: it accepts an app's
// config, gives each app a handle, and has no token, since the service that issues tokens can't be had.
package telemetry.bridge;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;

final class Initializer {
    private static final Map<String, Long> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    static void init(Context context, String initParam) {
        Dispatcher.register(67108865, new Dispatcher.Handler() {
            @Override
            public Object handle(int code, long arg, String str, Object payload) {
                try {
                    new JSONArray((String) payload);
                    return Boolean.TRUE;
                } catch (JSONException | NullPointerException e) {
                    return Boolean.FALSE;
                }
            }
        });
        Dispatcher.register(67108866, new Dispatcher.Handler() {
            @Override
            public Object handle(int code, long arg, String str, Object payload) {
                String appId = (String) payload;
                Long handle = handles.get(appId);
                if (handle == null) {
                    handle = nextHandle.getAndIncrement();
                    handles.put(appId, handle);
                }
                return handle;
            }
        });
        Dispatcher.register(67108867, new Dispatcher.Handler());
    }
}
