/*
 * Opens an external map app's route-planning screen for a NaviRequest by building a qqmap
 * routeplan URI and sending it as a VIEW intent aimed at the package in tencentMapPackage.
 * startNavi returns false without launching anything when no activity resolves the intent, and
 * returns true only after startActivity has been called.
 */
package com.cytavel.vehiclemap.component.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.canResolveIntent

class QQNaviCategory : BaseNaviCategory() {

    override fun getCategoryId() = 4

    override fun getPackageName(): String = tencentMapPackage

    override fun startNavi(context: Context, naviRequest: NaviRequest): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Starting an activity from a non-Activity context such as an Application throws unless
        // FLAG_ACTIVITY_NEW_TASK is set. An Activity context launches into its own task, so it
        // needs no flag.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        intent.`package` = getPackageName()

        val uri = Uri.parse("qqmap://map/routeplan").buildUpon()
        // An empty name is left out of the URI instead of being sent as an empty parameter. The
        // same rule applies to the destination name below.
        naviRequest.fromName.takeIf { it.isNotEmpty() }?.let {
            uri.appendQueryParameter("from", it)
        }
        // 起点经纬度为 0 时使用当前位置
        uri.appendQueryParameter(
                "fromcoord",
                if (naviRequest.fromLat == 0.0 || naviRequest.fromLng == 0.0)
                    "CurrentLocation"
                else "${naviRequest.fromLat},${naviRequest.fromLng}")

        naviRequest.toName.takeIf { it.isNotEmpty() }?.let {
            uri.appendQueryParameter("to", it)
        }
        uri.appendQueryParameter("tocoord","${naviRequest.toLat},${naviRequest.toLng}")

        uri.appendQueryParameter("referer", "andr.cytavel.cytavel")
        // Maps the request type to the URI's travel mode: 2 gives drive, 3 walk, 1 bus and 0 bike.
        // Any other value, for example 5, falls back to drive.
        uri.appendQueryParameter(
                "type", when(naviRequest.type) {
            2 -> "drive"
            3 -> "walk"
            1 -> "bus"
            0 -> "bike"
            else -> "drive"
        }
        )
        intent.data = uri.build()
        // The check runs before startActivity, so an intent that no app can handle returns false
        // instead of throwing.
        if (!intent.canResolveIntent(context)) {
            return false
        }
        context.startActivity(intent)
        return true
    }

    override fun getDisplayName(): String = "腾讯地图"

    companion object {
        const val tencentMapPackage = "com.tencent.map"
    }
}
