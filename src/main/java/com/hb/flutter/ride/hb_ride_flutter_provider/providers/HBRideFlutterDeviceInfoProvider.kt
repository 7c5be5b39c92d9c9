package com.hb.flutter.ride.hb_ride_flutter_provider.providers

import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.deviceinfo.PrivacyMeta
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/** The device and the app as the Flutter pages see them: make, model, system, app version and the app's client id. */
object HBRideFlutterDeviceInfoProvider : HBRIdeBaseProvider {
    override fun handleMethodCall(context: Context, call: MethodCall, methodName: String, result: Result) {
        if (methodName != "getDeviceInfo") {
            result.notImplemented()
            return
        }
        result.success(
            mapOf(
                "brand" to Build.BRAND,
                "model" to Build.MODEL,
                "systemVersion" to Build.VERSION.RELEASE,
                "sdkInt" to Build.VERSION.SDK_INT,
                "appVersion" to PrivacyMeta.getVersionName(context),
                "clientId" to ClientIdUtils.getClientId(context)
            )
        )
    }
}
