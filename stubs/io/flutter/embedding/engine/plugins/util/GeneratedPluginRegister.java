// Stand-in for the Flutter engine (io.flutter), which no registry serves: the members the app calls.
// The build's generated plug-in list: the Flutter plug-in packages whose Android side is in this app.
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    public static void registerGeneratedPlugins(FlutterEngine engine) {
        engine.getPlugins().add(new com.cytavel.lumos.LumosPlugin());
        engine.getPlugins().add(new com.cytavel.oho.flutter.hb_platform_permission_plugin.HbPlatformPermissionPlugin());
        engine.getPlugins().add(new com.hb.flutter.ride.hb_ride_flutter_provider.HbRideFlutterProviderPlugin());
    }
}
