/*
 * Builds a Google Maps directions URL from a NaviRequest and opens it with a view intent
 * restricted to the Google Maps package. Origin, destination and waypoint coordinates each pass
 * through toLatLngString, which converts them before formatting. navigate returns true only when
 * the intent resolves and startActivity has been called.
 */
package com.cytavel.vehiclemap.component.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.mapbundle.util.HLCoordinate
import com.cytavel.mapbundle.util.HLCoordinateUtils
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import com.cytavel.vehiclemap.util.canResolveIntent

class GoogleNaviCategory : BaseNaviCategory() {
    override fun packageName() = "com.google.android.apps.maps"

    override fun title() = "Google地图"
    override fun type() = 6

    override fun navigate(context: Context, naviRequest: NaviRequest): Boolean {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory("android.intent.category.DEFAULT")

        if (context !is Activity) {
            // 非Activity context 添加FLAG_ACTIVITY_NEW_TASK
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // 指定应用包名
        intent.setPackage(packageName())

        val uriBuilder = Uri.parse("https://www.google.com/maps/dir/?api=1").buildUpon()

        // The origin is sent only when both coordinates are non-zero, so a point with either
        // coordinate exactly zero produces a URL with no origin at all.
        if (naviRequest.fromLat != 0.toDouble() && naviRequest.fromLng != 0.toDouble()) {
            uriBuilder.appendQueryParameter("origin", toLatLngString(naviRequest.fromLat, naviRequest.fromLng))
        }

        uriBuilder.appendQueryParameter("destination", toLatLngString(naviRequest.toLat, naviRequest.toLng))

        //travel mode
        val mode = when (naviRequest.type) {
            0 -> "bicycling"
            2 -> "driving"
            3 -> "walking"
            else -> "driving"
        }
        uriBuilder.appendQueryParameter("travelmode", mode)

        //途径点 wayPoints
        val wayPoints = naviRequest.wayPoints.takeIf { it.isNotEmpty() }
        wayPoints?.also {
            // Points are joined with "|" and no trailing separator, for example two points give
            // "lat1,lng1|lat2,lng2"; the 20 characters per point only sizes the builder.
            val buildString = with(StringBuilder(it.size * 20)) {
                wayPoints.forEachIndexed { index, poi ->
                    this.append(toLatLngString(poi.lat, poi.lon))
                    if (index < it.size - 1) {
                        this.append("|")
                    }
                }
                this
            }.toString()
            uriBuilder.appendQueryParameter("waypoints", buildString)
        }

        intent.setData(uriBuilder.build())

        // Because the package is set, this resolves only against that app, and no start is
        // attempted when nothing resolves.
        return if (intent.canResolveIntent(context))
            true.also { context.startActivity(intent) }
        else
            false
    }

    /**
     * The coordinate is first converted by HLCoordinateUtils, then written as
     * "latitude,longitude".
     */
    fun toLatLngString(toLat: Double, toLng: Double): String = with(HLCoordinateUtils.convertCoordinate(HLCoordinate(toLat, toLng))) {
        "${this.latitude},${this.longitude}"
    }

    companion object

}
