/*
 * No-op start callback with a non-null engine parameter; setup2 passes it when the switch is on.
 */
package com.cytavel.flutter.platform.android.flutterboost

import com.idlefish.flutterboost.FlutterBoost
import io.flutter.embedding.engine.FlutterEngine

internal object NoopBoostCallbackV2 : FlutterBoost.Callback {
    override fun onStart(engine: FlutterEngine) {
        // do nothing
    }
}
