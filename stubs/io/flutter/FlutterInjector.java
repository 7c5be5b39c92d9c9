// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter;

import io.flutter.embedding.engine.FlutterJNI;

/** Hands out the engine's native bridge factory. */
public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterJNI.Factory flutterJNIFactory = new FlutterJNI.Factory();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterJNI.Factory getFlutterJNIFactory() {
        return flutterJNIFactory;
    }
}
