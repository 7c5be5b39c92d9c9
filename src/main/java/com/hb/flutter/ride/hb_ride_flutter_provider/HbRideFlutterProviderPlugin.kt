/*
 * Routes Flutter method-channel calls on "hb/ride/flutter/provider" to native providers chosen by
 * the first part of the method name. Attaching to the engine opens the channel, keeps the
 * application context and registers the "path" and "deviceInfo" providers. Detaching only removes
 * the call handler, so the context and provider map stay set.
 */
package com.hb.flutter.ride.hb_ride_flutter_provider

import android.content.Context
import android.text.TextUtils

import com.hb.flutter.ride.hb_ride_flutter_provider.providers.HBRIdeBaseProvider
import com.hb.flutter.ride.hb_ride_flutter_provider.providers.HBRideFlutterDeviceInfoProvider
import com.hb.flutter.ride.hb_ride_flutter_provider.providers.HBRideFlutterPathProvider

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class HbRideFlutterProviderPlugin : FlutterPlugin, MethodCallHandler {

  private lateinit var channel : MethodChannel
  private var applicationContext: Context? = null
  /**
   * Maps a provider id, the part of the method name before '/', to the object that handles it.
   */
  private val providers: MutableMap<String, HBRIdeBaseProvider> = mutableMapOf()

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hb/ride/flutter/provider")
    channel.setMethodCallHandler(this)
    applicationContext = flutterPluginBinding.applicationContext
    providers["path"] = HBRideFlutterPathProvider
    providers["deviceInfo"] = HBRideFlutterDeviceInfoProvider
  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // method格式 providerId/MethodName
    val method = call.method
    if (!TextUtils.isEmpty(method)) {
      // For example, "path/getTempDir" gives provider id "path" and method name "getTempDir". With
      // "a/b/c", only "b" is passed on.
      val providerMethodNames: List<String> = method.split('/')
      val targetProviderId = providerMethodNames[0]
      val callMethodName = providerMethodNames[1]
      val provider = providers[targetProviderId]
      val context = applicationContext
      // Both an unknown provider id and a call that arrives before attach, when there is no
      // context, are answered with notImplemented.
      if (provider != null && context != null) {
        provider.handleMethodCall(context, call, callMethodName, result)
      } else {
        result.notImplemented()
      }
    }
  }
}
