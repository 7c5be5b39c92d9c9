// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** The engines kept alive by id, for pages and channels to share. */
public final class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            engines.remove(engineId);
        } else {
            engines.put(engineId, engine);
        }
    }
}
