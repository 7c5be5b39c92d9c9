package com.hb.flutter.ride.hb_ride_flutter_provider.providers

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/** The app's own folders for the Flutter pages: cache, support files and documents, as paths. */
object HBRideFlutterPathProvider : HBRIdeBaseProvider {
    override fun handleMethodCall(context: Context, call: MethodCall, methodName: String, result: Result) {
        when (methodName) {
            "getTemporaryDirectory" -> result.success(context.cacheDir.path)
            "getApplicationSupportDirectory" -> result.success(context.filesDir.path)
            "getApplicationDocumentsDirectory" -> result.success(context.getDir("flutter", Context.MODE_PRIVATE).path)
            else -> result.notImplemented()
        }
    }
}
