/*
 * Holds one passenger order's status, its route points, and the head icon and bubble texts shown
 * for it. Equality and hashing cover both the constructor values and the three body fields.
 */
package com.cytavel.maphitch.model

import com.cytavel.vehiclemap.component.poi.VehiclePoi

data class HitchPaxOrderDetailModel(
    val orderId: String = "",
    var paxOrderStatus: Int = -1,
    val startPoi: VehiclePoi = VehiclePoi(),
    val endPoi: VehiclePoi = VehiclePoi(),
    val waypoints: List<VehiclePoi>? = null  // 途经点，按顺序
) {
    /**
     * This is an Android resource id, where 0 means no resource is set.
     */
    var paxHeadResId = 0
    var paxBubbleTitle = "今天00：00"
    var paxBubbleContent = "距离起点0.1公里，约1分钟"

    /**
     * Written by hand so the body fields count too, because a data class's generated equals reads
     * only constructor properties.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as HitchPaxOrderDetailModel
        if (orderId != other.orderId) return false
        if (paxOrderStatus != other.paxOrderStatus) return false
        if (startPoi != other.startPoi) return false
        if (endPoi != other.endPoi) return false
        // A null waypoint list and an empty one count as different.
        if (waypoints != other.waypoints) return false
        if (paxHeadResId != other.paxHeadResId) return false
        if (paxBubbleTitle != other.paxBubbleTitle) return false
        if (paxBubbleContent != other.paxBubbleContent) return false
        return true
    }

    /**
     * Combines the same eight fields that equals compares, so equal objects always get equal
     * hashes; null waypoints add 0.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + paxOrderStatus
        result = 31 * result + startPoi.hashCode()
        result = 31 * result + endPoi.hashCode()
        result = 31 * result + (waypoints?.hashCode() ?: 0)
        result = 31 * result + paxHeadResId
        result = 31 * result + paxBubbleTitle.hashCode()
        result = 31 * result + paxBubbleContent.hashCode()
        return result
    }
}
