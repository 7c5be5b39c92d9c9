// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {
    private FlutterActivityLaunchConfigs() {
    }

    /** Whether a Flutter page covers what is behind it. */
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
