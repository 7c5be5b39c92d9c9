// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
// The build's generated plug-in list is empty here: no Flutter plug-in package is built.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    public static void registerGeneratedPlugins(FlutterEngine engine) {
    }
}
