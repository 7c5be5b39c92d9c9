package com.cytavel.map.sctx.pax.utils

import android.content.Context
import android.graphics.BitmapFactory
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.utils.HLSCTXUtils

/**
 * The passenger side's helpers of the route-sharing (sctx) pieces, on the map wrapper's own
 * types; the arithmetic is HLSCTXUtils'.
 */
object HLSCTXPaxUtils {

    fun getBitmapDescriptor(context: Context, resId: Int): BitmapDescriptor =
        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, resId))

    /** Great-circle distance in meters. */
    fun calculateDistance(from: LatLng, to: LatLng): Float =
        HLSCTXUtils.calculateDistance(from.latitude, from.longitude, to.latitude, to.longitude)

    fun convertOrderStatus(status: String?): String = HLSCTXUtils.formatOrderStatus(status)
}
