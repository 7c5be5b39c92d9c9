/*
 * Opens Flutter pages. The init block registers MopedFlutterHandler for the
 * moped_flutter_n2f_skip_k route the first time the object is used, so every call here has a
 * handler. Each public method first sends one tracking event with the url and the non-String param
 * values. It then either routes through FRouter or, for the riding page, starts
 * OhoRidingBoostActivity directly. The caller's param map is changed in place.
 */
package com.cytavel.moped.platform.flutter.router

import android.app.Application
import android.content.Context
import android.content.Intent

import com.cytavel.flutter.router.FRouter
import com.cytavel.flutter.router.URL
import com.cytavel.moped.platform.flutter.activity.OhoRidingBoostActivity
import com.cytavel.moped.platform.ubt.MopedFlutterRouteUbt
import com.cytavel.routerprotocol.service.ebike.ubt.EBikeMobUbtUtil
import com.idlefish.flutterboost.containers.BoostFlutterActivity

import java.util.LinkedHashMap

object MopedFlutterRouter {
  init {
    FRouter.register("moped_flutter_n2f_skip_k", MopedFlutterHandler())
  }

  /**
   * requestCode 0 makes the handler use a plain startActivity.
   */
  fun open(context: Context, url: String, param: MutableMap<String, Any>) {
    openForResult(context, url, param, 0)
  }

  fun openForResult(context: Context, url: String, param: MutableMap<String, Any>, requestCode: Int) {
    val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT
    ubtEvent.putBusinessInfo("url", url)
    // Only non-String values are recorded; String values are skipped, and url is logged
    // separately.
    for (entry in param) {
      val value = entry.value
      if (value !is String) {
        ubtEvent.putBusinessInfo(entry.key, value.toString())
      }
    }
    EBikeMobUbtUtil.onEvent(ubtEvent)
    // The handler reads and removes this key, so any value the caller put under "url" is replaced
    // by the path.
    param["url"] = url
    FRouter.open(context, URL("moped_flutter_n2f_skip_k", param), requestCode)
  }

  fun openRidingActivity(context: Context, url: String, param: MutableMap<String, Any>) {
    val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT
    ubtEvent.putBusinessInfo("url", url)
    for (entry in param) {
      val value = entry.value
      if (value !is String) {
        ubtEvent.putBusinessInfo(entry.key, value.toString())
      }
    }
    EBikeMobUbtUtil.onEvent(ubtEvent)
    // Here the path goes under its own key and no "url" entry is added; the path travels as the
    // "url" extra instead.
    param["_internal_ride_mobile_target_path"] = url
    val intent = Intent(context, OhoRidingBoostActivity::class.java)
    intent.putExtra("url", url)
    val map = BoostFlutterActivity.SerializableMap()
    map.map = param
    intent.putExtra("url_param", map)

    // An Application context needs NEW_TASK to start an activity.
    if (context is Application) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    val flag = param["flag"]
    if (flag != null && flag is Int) {
      intent.addFlags(flag)
    }
    context.startActivity(intent)
  }

  /**
   * param defaults to a fresh map, so callers may omit it.
   */
  fun openFlutterPage(context: Context, url: String, param: MutableMap<String, Any> = LinkedHashMap()) {
    val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT
    ubtEvent.putBusinessInfo("url", url)
    for (entry in param) {
      val value = entry.value
      if (value !is String) {
        ubtEvent.putBusinessInfo(entry.key, value.toString())
      }
    }
    EBikeMobUbtUtil.onEvent(ubtEvent)
    // The path is stored under this key, and "url" falls back to the path when param holds
    // none, for the handler's cast.
    param["nativeSkipFlutterPath"] = url
    param.getOrPut("url") { url }
    FRouter.open(context, URL("moped_flutter_n2f_skip_k", param), 0)
  }
}
