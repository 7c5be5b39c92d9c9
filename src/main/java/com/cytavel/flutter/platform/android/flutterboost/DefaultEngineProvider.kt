/*
 * Builds the FlutterEngine that FlutterBoost uses when setup2's platform-view switch is on. The
 * engine gets a fresh JNI from FlutterInjector and an HBPlatformViewsController, so
 * FlutterBoostWrapper can later release platform views for each destroyed activity.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Context
import android.content.Intent
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterEngineProvider
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterShellArgs
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister
import io.flutter.plugin.platform.HBPlatformViewsController
import io.flutter.plugin.platform.PlatformViewsController

internal object DefaultEngineProvider : FlutterEngineProvider {
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        val jni = FlutterInjector.instance().flutterJNIFactory.provideFlutterJNI()
        val controller = createController()

        // The shell arguments come from a blank Intent, so no launch-intent flags reach the
        // engine. Automatic plugin registration is turned off here.
        val engine = FlutterEngine(context, null, jni, controller, FlutterShellArgs.fromIntent(Intent()).toArray(),false, true)
        // Plugins are registered once here because the constructor above skips it. Without this
        // call the engine has no generated plugins.
        GeneratedPluginRegister.registerGeneratedPlugins(engine)
        return engine
    }

    private fun createController(): PlatformViewsController {
        return HBPlatformViewsController()
    }
}
