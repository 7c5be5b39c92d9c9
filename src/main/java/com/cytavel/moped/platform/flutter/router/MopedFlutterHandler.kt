/*
 * Handles the moped_flutter_n2f_skip_k route by launching a Flutter host activity. open takes the
 * Flutter path out of the params under "url", then asks GalileoGrayUtil whether gray is unlocked.
 * In the callback it picks the dialog host when "transparent" is "1" and the fragment host
 * otherwise, and passes the path and the remaining params as extras. Both branches of the callback
 * run the same steps. open returns true whatever the callback later does.
 */
package com.cytavel.moped.platform.flutter.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import com.cytavel.flutter.router.URL
import com.cytavel.flutter.router.registry.FRouterHandler
import com.cytavel.moped.platform.flutter.impl.FlutterHostDialogActivity
import com.cytavel.moped.platform.gray.GalileoGrayUtil
import com.cytavel.moped.platform.gray.IGrayCallBack
import com.idlefish.flutterboost.containers.BoostFlutterActivity

class MopedFlutterHandler : FRouterHandler {
  override fun open(context: Context, url: URL, requestCode: Int): Boolean {
    // Removing "url" keeps it out of the url_param map; the cast throws if the key is missing or
    // not a String, so callers must set it.
    val flutterUrl = url.params.remove("url") as String
    GalileoGrayUtil.confirmUnlockGray(object : IGrayCallBack {
      override fun onResult(isUnlock: Boolean) {
        if (isUnlock) {
          val notLoginIntent = if (url.params["transparent"] == "1") {
            Intent(context, FlutterHostDialogActivity::class.java)
          } else {
            Intent(context, com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragmentActivity::class.java)
          }
          notLoginIntent.putExtra("url", flutterUrl)
          val map = BoostFlutterActivity.SerializableMap()
          map.map = url.params
          notLoginIntent.putExtra("url_param", map)
          // A nonzero requestCode starts for result only from an Activity; from any other context
          // it falls through to a plain start and the code is dropped.
          if (requestCode != 0) {
            if (context is Activity) {
              context.startActivityForResult(notLoginIntent, requestCode)
              return
            }
          }

          // An Application context has no task of its own, so NEW_TASK is needed to start an
          // activity from it.
          if (context is Application) {
            notLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
          val flag = url.params["flag"]
          // Only an Int value under "flag" is added as intent flags; any other type is ignored.
          if (flag != null && flag is Int) {
            notLoginIntent.addFlags(flag)
          }
          context.startActivity(notLoginIntent)
        } else {
          // Same launch steps as the unlocked branch.
          val notLoginIntent = if (url.params["transparent"] == "1") {
            Intent(context, FlutterHostDialogActivity::class.java)
          } else {
            Intent(context, com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragmentActivity::class.java)
          }
          notLoginIntent.putExtra("url", flutterUrl)
          val map = BoostFlutterActivity.SerializableMap()
          map.map = url.params
          notLoginIntent.putExtra("url_param", map)
          if (requestCode != 0) {
            if (context is Activity) {
              context.startActivityForResult(notLoginIntent, requestCode)
              return
            }
          }

          if (context is Application) {
            notLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
          val flag = url.params["flag"]
          if (flag != null && flag is Int) {
            notLoginIntent.addFlags(flag)
          }
          context.startActivity(notLoginIntent)
        }
      }
    })
    return true
  }
}
