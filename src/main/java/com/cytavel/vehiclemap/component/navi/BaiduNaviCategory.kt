package com.cytavel.vehiclemap.component.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.canResolveIntent

class BaiduNaviCategory : BaseNaviCategory() {

    companion object {
        const val PACKAGE_NAME = "com.baidu.BaiduMap"
    }

    override fun getPackageName() = PACKAGE_NAME

    override fun getCategoryId() = 3

    override fun getDisplayName() = "百度地图"

    /**
     * 百度地图导航
     */
    override fun navigate(context: Context, naviRequest: NaviRequest): Boolean {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            `package` = getPackageName()
        }
        val builder = Uri.parse("baidumap://map/direction").buildUpon()

        // A zero latitude or longitude counts as no coordinate. In that case origin falls back to
        // the name alone, or is left out when the name is empty.
        if (0.0 == naviRequest.fromLat || 0.0 == naviRequest.fromLng) {
            if (naviRequest.fromName.isNotEmpty()) {
                builder.appendQueryParameter("origin", naviRequest.fromName)
            }
        } else {
            // With coordinates, origin reads like name:Home|latlng:22.5,114.0, or just 22.5,114.0
            // when fromName is empty.
            builder.appendQueryParameter(
                "origin",
                "${if (naviRequest.fromName.isNotEmpty()) "name:${naviRequest.fromName}|latlng:" else ""}${naviRequest.fromLat},${naviRequest.fromLng}"
            )
        }
        if (0.0 == naviRequest.toLat || 0.0 == naviRequest.toLng) {
            if (naviRequest.toName.isNotEmpty()) {
                builder.appendQueryParameter("destination", naviRequest.toName)
            }
        } else {
            builder.appendQueryParameter(
                "destination",
                "${if (naviRequest.toName.isNotEmpty()) "name:${naviRequest.toName}|latlng:" else ""}${naviRequest.toLat},${naviRequest.toLng}"
            )
        }

        // 传入的是国测局坐标（GCJ-02）
        builder.appendQueryParameter("coord_type", "gcj02")

        // driving/walking/transit/riding
        builder.appendQueryParameter("mode", when (naviRequest.type) {
            // Type 0 gives riding, 1 gives transit and 3 gives walking. Any other value, including
            // 2, gives driving.
            0 -> "riding"
            1 -> "transit"
            3 -> "walking"
            else -> "driving"
        })

        builder.appendQueryParameter("src", "andr.cytavel.cytavel")

        intent.data = builder.build()
        // Returns false without starting anything when no activity resolves the intent.
        return if (intent.canResolveIntent(context)) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }
}
