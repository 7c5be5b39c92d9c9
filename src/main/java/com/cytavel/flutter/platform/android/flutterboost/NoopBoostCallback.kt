/*
 * Start callback that ignores the engine; setup2 passes it when the platform-view switch is off.
 */
package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine

internal object NoopBoostCallback : FlutterBoost.Callback {
    override fun onStart(engine: FlutterEngine?) {
        // do nothing
    }
}
