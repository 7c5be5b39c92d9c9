package com.hb.flutter.ride.hb_ride_flutter_provider.providers

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/** One provider of the ride plug-in's channel: it answers the calls addressed to it as "providerId/methodName". */
interface HBRIdeBaseProvider {
    fun handleMethodCall(context: Context, call: MethodCall, methodName: String, result: Result)
}
