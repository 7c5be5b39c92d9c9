/*
 * Flutter plugin entry point: when attached to an engine it passes the application context and the
 * engine's binary messenger to LumosWrapper.initChannel.
 */
package com.cytavel.lumos

import com.cytavel.component.logger.Logger
import com.cytavel.lumos.core.LumosWrapper
import io.flutter.embedding.engine.plugins.FlutterPlugin

class LumosPlugin : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Logger.d("LumosPlugin onAttachedToEngine ")
        LumosWrapper.initChannel(
            flutterPluginBinding.applicationContext,
            flutterPluginBinding.binaryMessenger
        )
    }

    /**
     * Only logs; nothing set up on attach is released here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger.d("LumosPlugin onDetachedFromEngine ")
    }
}
