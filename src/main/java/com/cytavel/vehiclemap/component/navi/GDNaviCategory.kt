package com.cytavel.vehiclemap.component.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.canResolveIntent

class GDNaviCategory : BaseNaviCategory() {

    companion object {
        const val PACKAGE_NAME = "com.autonavi.minimap"
    }

    override fun getPackageName(): String {
        return PACKAGE_NAME
    }

    override fun getCategoryId(): Int {
        return 2
    }

    override fun getDisplayName(): String {
        return "高德地图"
    }

    override fun navigate(context: Context, naviRequest: NaviRequest): Boolean {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // A plain Context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            `package` = getPackageName()
        }

        val builder = Uri.parse("amapuri://route/plan/").buildUpon()
        builder.appendQueryParameter("sourceApplication", "CytaVelApp")
        // Each start parameter is optional. The POI id and name are sent only when non-empty, and
        // the coordinates only when both are nonzero.
        if (naviRequest.fromPoiId.isNotEmpty()) {
            builder.appendQueryParameter("sid", naviRequest.fromPoiId)
        }
        if (0.0 != naviRequest.fromLat && 0.0 != naviRequest.fromLng) {
            builder.appendQueryParameter("slat", naviRequest.fromLat.toString())
            builder.appendQueryParameter("slon", naviRequest.fromLng.toString())
        }
        if (naviRequest.fromName.isNotEmpty()) {
            builder.appendQueryParameter("sname", naviRequest.fromName)
        }

        if (naviRequest.toPoiId.isNotEmpty()) {
            builder.appendQueryParameter("did", naviRequest.toPoiId)
        }
        // Unlike the start point, destination coordinates are always sent, even as 0.0.
        builder.appendQueryParameter("dlat", naviRequest.toLat.toString())
        builder.appendQueryParameter("dlon", naviRequest.toLng.toString())
        if (naviRequest.toName.isNotEmpty()) {
            builder.appendQueryParameter("dname", naviRequest.toName)
        }

        builder.appendQueryParameter("dev", "0")
        builder.appendQueryParameter("t", when (naviRequest.type) {
            // Request type 0 sends t=3, 1 sends t=1, 3 sends t=2, and anything else sends t=0, so
            // type 2 becomes 0.
            0 -> 3
            1 -> 1
            3 -> 2
            else -> 0
        }.toString())

        intent.data = builder.build()
        // Returns false without launching when no activity resolves the intent.
        return if (intent.canResolveIntent(context)) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }
}
