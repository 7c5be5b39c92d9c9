// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
// No native engine is loaded here, and the Dart bundle is named where a Flutter app keeps it (its
// assets' flutter_assets folder).
package io.flutter.view;

import android.content.Context;

/** The Flutter engine's start and where its Dart code is. */
public final class FlutterMain {
    private static final String DEFAULT_FLUTTER_ASSETS_DIR = "flutter_assets";

    private FlutterMain() {
    }

    /** Loads the engine's native library in a real app; there is none to load here. */
    public static void startInitialization(Context applicationContext) {
    }

    public static String findAppBundlePath() {
        return DEFAULT_FLUTTER_ASSETS_DIR;
    }
}
