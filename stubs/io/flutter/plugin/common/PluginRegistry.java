// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/** The old-style plug-in registration. */
public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        Context context();

        Context activeContext();

        BinaryMessenger messenger();
    }
}
