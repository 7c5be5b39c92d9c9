package com.cytavel.maphitch.model

import com.cytavel.hlph.map.order.model.BubbleSubtitleDisplayConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * Data class equality covers only constructor parameters, so equals and hashCode are overridden to
 * include the body properties as well.
 */
data class HitchDriverOrderDetailModel(
    val orderId: String = "",
    val driverOrderStatus: Int = -1,
    var paxOrderDetailList: Map<String, HitchPaxOrderDetailModel> = emptyMap(),
    val transportOrder: List<HitchOrderTransportOrderModel> = emptyList(),
    val cPaxOrderId: String = "",
    val startPoi: VehiclePoi? = null,
    val endPoi: VehiclePoi? = null
) {
    /**
     * Takes MAP_STYLE_NORMAL or MAP_STYLE_PACK.
     */
    var mapStyle = MAP_STYLE_NORMAL                         // 地图风格，默认普通风格
    /**
     * Takes one of the MAP_DRIVER_* mode constants.
     */
    var driverNaviType = MAP_DRIVER_NORMAL_MODE             // 默认为正常模式
    var plateNumber = ""
    var driveRouteInfo = ""
    var isShowEtaInfo = false
    // Whether a pre-order (status 10) shows the order mileage bubble on the route
    var isShowDistanceMarkerWhenPreOrder = false
    var routeInfoVisible = true
    var pointIconVersion = 1
    var paxBubbleVersion = 1
    // 1 once the driver has set off, 0 before
    var driverDepartureStatus = 0
    // Whether the driver has published a trip of their own
    var driverHasPublish = false
    // Whether the driver's bubble shows the ETA in its newer form
    var isNewStyleShowEtaInfo = false
    // A chartered order: one passenger has the whole car
    var isCharterOrder = false
    // Which route the planner is asked for: 1 and 2 pick a kind, anything else the default
    var queryRouteType = 0
    // How the driver's bubble builds its subtitle; none shows no subtitle
    var bubbleSubtitleConfig: BubbleSubtitleDisplayConfig? = null

    /**
     * Any property added to this comparison must also be hashed below, or equal models could hash
     * differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as HitchDriverOrderDetailModel
        if (orderId != other.orderId) return false
        if (driverOrderStatus != other.driverOrderStatus) return false
        if (paxOrderDetailList != other.paxOrderDetailList) return false
        if (transportOrder != other.transportOrder) return false
        if (cPaxOrderId != other.cPaxOrderId) return false
        if (startPoi != other.startPoi) return false
        if (endPoi != other.endPoi) return false
        if (mapStyle != other.mapStyle) return false
        if (plateNumber != other.plateNumber) return false
        if (driverNaviType != other.driverNaviType) return false
        if (driveRouteInfo != other.driveRouteInfo) return false
        if (isShowEtaInfo != other.isShowEtaInfo) return false
        if (routeInfoVisible != other.routeInfoVisible) return false
        if (pointIconVersion != other.pointIconVersion) return false
        if (paxBubbleVersion != other.paxBubbleVersion) return false
        return true
    }

    /**
     * Most hashed properties are vars, so changing one after the model is used as a hash key
     * breaks lookup.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + driverOrderStatus
        result = 31 * result + paxOrderDetailList.hashCode()
        result = 31 * result + transportOrder.hashCode()
        result = 31 * result + cPaxOrderId.hashCode()
        result = 31 * result + (startPoi?.hashCode() ?: 0)
        result = 31 * result + (endPoi?.hashCode() ?: 0)
        result = 31 * result + mapStyle
        result = 31 * result + plateNumber.hashCode()
        result = 31 * result + driverNaviType
        result = 31 * result + driveRouteInfo.hashCode()
        result = 31 * result + routeInfoVisible.hashCode()
        result = 31 * result + pointIconVersion
        result = 31 * result + paxBubbleVersion
        result = 31 * result + isShowEtaInfo.hashCode()
        return result
    }
}
