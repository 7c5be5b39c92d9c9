/*
 * Holds an order's mutable state: the nested HLSCTXPaxOrder, the driver order ids, the business
 * fields, the relay flag and the relay end point. The companion copy builds a new entity field by
 * field. It rebuilds the nested order and both of its positions, so the copy and the source don't
 * share those objects.
 */
package com.cytavel.map.sctx.passenger.model

import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition

class HLSCTXPaxOrderEntity {
    var paxOrderInfo: HLSCTXPaxOrder? = null
    var driverOrderId: String = ""
    var originDriverOrderId: String = ""
    var businessType:String  = ""
    var subBusiness: String = ""
    var instantType: Int = 1
    var isRelayOrder = false
    var mainRelayOrderEndPoint: HLSCTXPosition? = null
    var vehicleIsNormal: Int? = 0
    /**
     * 订单类型：
     * 0-通勤车辆，维护中的车
     */
    companion object {
        const val HL_VEHICLE_ORDER_TYPE_CARSHARING = 0
        const val HL_VEHICLE_ORDER_TYPE_NORM = 1
        /**
         * Plain fields are assigned directly, so mainRelayOrderEndPoint remains the same object as
         * the source's, and a change to its coordinates shows in both entities.
         */
        fun copy(order: HLSCTXPaxOrderEntity): HLSCTXPaxOrderEntity {
            val paxOrderEntity = HLSCTXPaxOrderEntity()
            paxOrderEntity.vehicleIsNormal = order.vehicleIsNormal
            paxOrderEntity.driverOrderId = order.driverOrderId
            paxOrderEntity.originDriverOrderId = order.originDriverOrderId
            paxOrderEntity.businessType = order.businessType
            paxOrderEntity.subBusiness = order.subBusiness
            paxOrderEntity.instantType = order.instantType
            paxOrderEntity.isRelayOrder = order.isRelayOrder
            paxOrderEntity.mainRelayOrderEndPoint = order.mainRelayOrderEndPoint
            // paxOrderInfo is never null in the result. If the source's is null, the elvis
            // fallbacks give empty ids and an empty status, and both positions come out at lat
            // 0.0, lng 0.0 with empty poiId and addresses.
            paxOrderEntity.paxOrderInfo = HLSCTXPaxOrder()
            paxOrderEntity.paxOrderInfo?.paxUserId = order.paxOrderInfo?.paxUserId ?: ""
            paxOrderEntity.paxOrderInfo?.paxOrderId = order.paxOrderInfo?.paxOrderId ?: ""
            paxOrderEntity.paxOrderInfo?.originPaxOrderId = order.paxOrderInfo?.originPaxOrderId ?: ""
            paxOrderEntity.paxOrderInfo?.orderStatus = order.paxOrderInfo?.orderStatus ?: ""
            paxOrderEntity.paxOrderInfo?.startPos = HLSCTXPosition().apply {
                this.lat = order.paxOrderInfo?.startPos?.lat ?: 0.0
                this.lng = order.paxOrderInfo?.startPos?.lng ?: 0.0
                this.poiId = order.paxOrderInfo?.startPos?.poiId ?: ""
                this.shortAddress = order.paxOrderInfo?.startPos?.shortAddress ?: ""
                this.longAddress = order.paxOrderInfo?.startPos?.longAddress ?: ""
            }
            paxOrderEntity.paxOrderInfo?.endPos = HLSCTXPosition().apply {
                this.lat = order.paxOrderInfo?.endPos?.lat ?: 0.0
                this.lng = order.paxOrderInfo?.endPos?.lng ?: 0.0
                this.poiId = order.paxOrderInfo?.endPos?.poiId ?: ""
                this.shortAddress = order.paxOrderInfo?.endPos?.shortAddress ?: ""
                this.longAddress = order.paxOrderInfo?.endPos?.longAddress ?: ""
            }
            return paxOrderEntity
        }
    }
}
