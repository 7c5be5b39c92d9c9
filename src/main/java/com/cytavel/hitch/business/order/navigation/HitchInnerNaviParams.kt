package com.cytavel.hitch.business.order.navigation

import android.net.Uri
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity

/**
 * 内置导航参数：/hitch/innerNavi 的 query，每个参数与属性同名
 */
data class HitchInnerNaviParams(
    val startLat: String = "",
    val startLon: String = "",
    val endLat: String = "",
    val endLon: String = "",
    val startAddress: String = "",
    val endAddress: String = "",
    val driverJourneyGuid: String = "",
    val paxJourneyGuid: String = "",
    val orderStatus: Int = -1,
    val naviTargetType: Int = 0,
    val sourcePaxJourneyGuid: String = "",
    val departureScene: Boolean = false,
    val hasStartAddress: Boolean = false
) {
    companion object {
        fun fromUri(uri: Uri): HitchInnerNaviParams {
            fun q(name: String) = uri.getQueryParameter(name).orEmpty()
            return HitchInnerNaviParams(
                q("startLat"), q("startLon"), q("endLat"), q("endLon"), q("startAddress"), q("endAddress"),
                q("driverJourneyGuid"), q("paxJourneyGuid"), q("orderStatus").toIntOrNull() ?: -1,
                q("naviTargetType").toIntOrNull() ?: 0, q("sourcePaxJourneyGuid"),
                q("departureScene").toBoolean(), q("hasStartAddress").toBoolean()
            )
        }
    }

    /** 导航到起点（接乘客）还是终点 */
    fun shouldUseStartAddress() = hasStartAddress

    /** 导航目的地（起点或终点）的经纬度必须可用 */
    fun isValid(): Boolean {
        val lat = if (shouldUseStartAddress()) startLat else endLat
        val lon = if (shouldUseStartAddress()) startLon else endLon
        return lat.toDoubleOrNull() != null && lon.toDoubleOrNull() != null
    }

    fun toNavigationEntity() = HitchMapNavigationEntity(
        startLat = startLat, startLon = startLon, endLat = endLat, endLon = endLon,
        startAddress = startAddress, endAddress = endAddress,
        currentPaxJourneyGuid = paxJourneyGuid, driverJourneyGuid = driverJourneyGuid
    )
}
