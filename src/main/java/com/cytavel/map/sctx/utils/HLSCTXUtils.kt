package com.cytavel.map.sctx.utils

import android.content.Context
import android.graphics.BitmapFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.map.sctx.overlay.HLRoutePoint
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Shared helpers of the route-sharing (sctx) pieces: distances and bearings between coordinates,
 * request signing (arg1) and the common business info of the tracking events.
 */
object HLSCTXUtils {

    private const val EARTH_RADIUS = 6378137.0

    /** Key of the route-sharing account that requests are signed with; empty until set. */
    var appKey: String = ""

    /** Great-circle distance in meters. */
    fun calculateDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val rLat1 = Math.toRadians(lat1)
        val rLat2 = Math.toRadians(lat2)
        val dLat = rLat2 - rLat1
        val dLng = Math.toRadians(lng2 - lng1)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(rLat1) * cos(rLat2) * sin(dLng / 2) * sin(dLng / 2)
        return (2 * EARTH_RADIUS * asin(sqrt(h.coerceIn(0.0, 1.0)))).toFloat()
    }

    fun calculateDistance(from: LatLng, to: LatLng): Float =
        calculateDistance(from.latitude, from.longitude, to.latitude, to.longitude)

    fun distance(from: LatLng, to: LatLng): Float = calculateDistance(from, to)

    fun metersBetween(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float =
        calculateDistance(lat1, lng1, lat2, lng2)

    /**
     * Distance in meters and initial bearing in degrees clockwise from north (0 until 360) from
     * the first point to the second.
     */
    fun calculateDistanceAndBearing(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Pair<Float, Float> {
        val rLat1 = Math.toRadians(lat1)
        val rLat2 = Math.toRadians(lat2)
        val dLng = Math.toRadians(lng2 - lng1)
        val y = sin(dLng) * cos(rLat2)
        val x = cos(rLat1) * sin(rLat2) - sin(rLat1) * cos(rLat2) * cos(dLng)
        val bearing = ((Math.toDegrees(atan2(y, x)) + 360.0) % 360.0).toFloat()
        return Pair(calculateDistance(lat1, lng1, lat2, lng2), bearing)
    }

    fun calculateAngle(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Pair<Float, Float> =
        calculateDistanceAndBearing(lat1, lng1, lat2, lng2)

    fun calcAngle(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Pair<Float, Float> =
        calculateDistanceAndBearing(lat1, lng1, lat2, lng2)

    fun getBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, resId))

    /** Order status as the tracking events report it; a missing one is "". */
    fun formatOrderStatus(status: String?): String = status?.trim() ?: ""

    /** The business type a position is handled under: the order's own, "" when unknown. */
    fun toBizType(businessType: String?): String = businessType ?: ""

    /**
     * arg1 of a request: the time of signing, the app key and the MD5 over exactly the arg0 text
     * sent, the time and the key.
     */
    fun sign(arg0: String): HLSCTXArg1 {
        val timestamp = System.currentTimeMillis().toString()
        return HLSCTXArg1(
            timestamp = timestamp,
            appKey = appKey,
            signature = MD5Utils.encode(arg0 + timestamp + appKey)
        )
    }

    fun signature(arg0: String): HLSCTXArg1 = sign(arg0)

    fun buildArg1(arg0: String): HLSCTXArg1 = sign(arg0)

    fun toArg1(arg0: String): HLSCTXArg1 = sign(arg0)

    /** Business info every driver-side event carries; empty without an order. */
    fun toMap(entity: HLSCTXDriverOrderEntity?): Map<String, String> {
        entity ?: return emptyMap()
        return mapOf(
            "driverOrderId" to entity.driverOrderId,
            "originDriverOrderId" to entity.originDriverOrderId,
            "businessType" to entity.businessType,
            "subBusiness" to entity.subBusiness,
            "instantType" to entity.instantType.toString(),
            "driverUserId" to entity.driverUserId
        )
    }

    fun buildBaseBusinessInfo(entity: HLSCTXDriverOrderEntity?): Map<String, String> = toMap(entity)

    fun getUbtCommonInfo(entity: HLSCTXDriverOrderEntity?): Map<String, String> = toMap(entity)

    /** The page id the passenger map's route queries are sent under (its location tag). */
    fun getPageId(): String = "sctx_pax"

    /**
     * A step's polyline, "lng,lat;lng,lat;...", as route points carrying the step's traffic status;
     * a pair that does not parse is skipped.
     */
    fun toRoutePoints(polyline: String, status: Int): List<HLRoutePoint> =
        polyline.split(";").mapNotNull { pair ->
            val parts = pair.split(",")
            val lng = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
            val lat = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
            if (lat == null || lng == null) null else HLRoutePoint(lat, lng, status)
        }
}
