/*
 * Keeps an in-memory table of driver orders and sends each order's passenger list to a remote
 * service whenever the order is added, replaced, re-pointed or has a passenger status changed.
 * addOrders, updatePoint and updatePaxStatus change the table and then call updateOrder.
 * updateOrder builds a signed JSON request inside a coroutine, sends it through HLSCTXRepo, and
 * tracks the round-trip time and response code as an event. Once every passenger is finished or
 * cancelled, it asks HLSCTXDriverManager to remove the order. hasOrderChanged decides whether an
 * incoming copy replaces the stored one, and getOrders hands out the same table all these methods
 * share.
 */
package com.cytavel.map.sctx.driver

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUbtPax
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLUpdateOrderRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLDriverInfo
import com.cytavel.map.sctx.model.order.HLDriverUpdateOrderInfo
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.order.HLUpdateOrderArg0
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.user.service.UserServiceManager
import kotlinx.coroutines.launch

class HLSCTXDriverOrderProcessor {

    /**
     * Keyed by driverOrderId. Entities are held by reference, so edits made by updatePoint and
     * updatePaxStatus are the same objects a launched updateOrder coroutine later reads.
     */
    private val orders: HashMap<String, HLSCTXDriverOrderEntity> = HashMap()

    /**
     * Builds one tracking record per passenger by string interpolation, so a missing startPos or
     * endPos yields text such as "null,null" rather than an empty value.
     */
    private fun reportOrderUpdate(rt: Long, errorCode: Int, order: HLSCTXDriverOrderEntity) {
        try {
            val updateOrderParams = order.paxList.map {
                HLSCTXUbtPax().apply {
                    paxOrderId = it.paxOrderId
                    originOrderId = it.originPaxOrderId
                    orderStatus = it.orderStatus
                    startPoint = "${it.startPos?.lat},${it.startPos?.lng}"
                    endPoint = "${it.endPos?.lat},${it.endPos?.lng}"
                    preDriOrderId = order.relayMainOrderId ?: ""
                    startPoiId = "${it.startPos?.poiId}"
                    endPoiId = "${it.endPos?.poiId}"
                    startSeq = "${it.startPos?.pointSequence}"
                    endSeq = "${it.endPos?.pointSequence}"
                }
            }
            // The shared event constant is changed in place: its businessInfo is replaced with the
            // common order info plus these fields, where rt is in milliseconds and errorCode is
            // the server response code.
            val mapEvent: HLMapEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPDATE_ORDER.apply {
                businessInfo = (HLSCTXUtils.getUbtCommonInfo(order) + mapOf(
                    "driverOrderId" to order.driverOrderId,
                    "originDriverOrderId" to order.originDriverOrderId,
                    "instantType" to "${order.instantType}",
                    "paxOrderInfo" to GsonUtils.toJson(updateOrderParams),
                    "rt" to "$rt",
                    "driverUserId" to order.driverUserId,
                    "errorCode" to "$errorCode"
                )) as HashMap<String, String>
            }
            val businessInfo = mapEvent.businessInfo
            // An event is built only when the class check on mapEvent passes; otherwise the method
            // returns without tracking anything.
            val event = when {
                mapEvent.javaClass.isAssignableFrom(HLMapCustomEvent::class.java) -> {
                    mapEvent as HLMapCustomEvent
                    BasePointUbtEvent(mapEvent.pointId, mapEvent.categoryId).apply {
                        addBusinessInfo(businessInfo)
                    }
                }
                else -> null
            } ?: return
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isAllPaxFinished(order: HLSCTXDriverOrderEntity): Boolean {
        // An order with an empty passenger list counts as finished here, because all returns true
        // on an empty collection.
        return order.paxList.all { pax -> pax.orderStatus == "FINISH" || pax.orderStatus == "CANCEL" }
    }

    /**
     * 异步上报订单信息
     */
    private fun updateOrder(key: String) {
        // The order is looked up when this is called, so an unknown key sends nothing. The
        // coroutine keeps this entity, so field changes made before it runs are included in the
        // request.
        orders[key]?.let { order ->
            CoroutineSupport().launch {
                try {
                    // A blank driver user id is filled once and stored on the entity, so later
                    // updates for the same order reuse it.
                    if(order.driverUserId == ""){
                        order.driverUserId = loadUserId()
                    }
                    val driver = HLDriverInfo(order.driverUserId)
                    val driverOrderId = order.driverOrderId
                    // An instantType of 2 overrides the order type sent to the server; any other
                    // value sends order.businessType.
                    val orderType = when (order.instantType) {
                        2 -> "biz_preeco"
                        else -> order.businessType
                    }
                    val paxArray = order.paxList.map {

                        val paxOrderId = it.paxOrderId
                        val orderStatus = it.orderStatus
                        // Missing positions are sent as empty strings with sequence 0 instead of
                        // null fields.
                        val start = HLPaxPositionInfo(
                            it.startPos?.lat?.toString() ?: "",
                            it.startPos?.lng?.toString() ?: "",
                            it.startPos?.shortAddress ?: "",
                            it.startPos?.pointSequence ?: 0
                        )
                        val end = HLPaxPositionInfo(
                            it.endPos?.lat?.toString() ?: "",
                            it.endPos?.lng?.toString() ?: "",
                            it.endPos?.shortAddress ?: "",
                            it.endPos?.pointSequence ?: 0
                        )
                        val paxUserId = it.paxUserId
                        HLPaxUpdateOrderInfo(paxOrderId, paxUserId, orderStatus, start, end)
                    }
                    val arg0 = HLUpdateOrderArg0(driver, listOf(HLDriverUpdateOrderInfo(driverOrderId, orderType, paxArray)))
                    // Timing starts before serialization and signing, so rt covers them as well as
                    // the network call.
                    val timeStart = System.currentTimeMillis()
                    val arg0Str = GsonUtils.toJson(arg0)
                    val updateOrder = HLUpdateOrderRequest()
                    updateOrder.arg0  = arg0Str
                    // The signature is computed over the exact JSON string placed in arg0, so both
                    // must come from the same serialized text.
                    updateOrder.arg1 = HLSCTXUtils.sign(arg0Str)
                    HLSCTXRepo.updateOrder(
                        updateOrder
                    ).let { response ->
                        reportOrderUpdate(System.currentTimeMillis() - timeStart, response.code, order)

                        // Removal through HLSCTXDriverManager happens only when every passenger is
                        // FINISH or CANCEL at the moment the response arrives.
                        if (isAllPaxFinished(order)) {
                            HLSCTXDriverManager.removeOrder(order.driverOrderId)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns false when the incoming copy has no passengers or its id is not stored, so a stored
     * order is never replaced by an empty one. Only passenger ids and statuses are compared, so
     * position changes alone do not count. Example: stored A(ONGOING), B(WAIT) against incoming
     * A(ONGOING), C(WAIT) has the same size, but B is not found, so the result is true. Against
     * incoming A(FINISH), B(WAIT), A's status differs, so the result is also true.
     */
    private fun hasOrderChanged(
        temp: HLSCTXDriverOrderEntity
    ): Boolean {
        if(temp.paxList.isEmpty()){
            return false
        }
        val driverOrderId = temp.driverOrderId
        val originOrder = orders[driverOrderId] ?: return false
        if (originOrder.paxList.size != temp.paxList.size) {
            return true
        }
        originOrder.paxList.forEach { originPax ->
            var exist = false
            temp.paxList.forEach { tempPax ->
                if (originPax.paxOrderId == tempPax.paxOrderId) {
                    exist = true
                }
                if (originPax.paxOrderId == tempPax.paxOrderId) {
                    if (originPax.orderStatus != tempPax.orderStatus) {
                        return true
                    }
                }
            }
            if (!exist) {
                return true
            }
        }
        return false
    }

    /**
     * === loadUserId ===
     * <p>
     * 描述：读取用户id
     * <p>
     * === loadUserId ===
     */
    private fun loadUserId(): String {
        // When the result is null, an empty string is returned so the id is loaded again later.
        return UserServiceManager.getUserModuleService()?.accountService?.userInfoRemoteService?.getUserId()?.toString() ?: ""

    }
    /**
     * Drops every order without reporting. Coroutines already launched keep working on the
     * entities they captured.
     */
    fun clearOrders() {
        orders.clear()
    }


    /**
     * === updatePoint ===
     * <p>
     * 描述：更新点位
     * <p>
     * === updatePoint ===
     */
    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        // Only passengers whose paxOrderId matches are changed. Their status becomes UPDATE_END or
        // UPDATE_START so the server sees a point change; other point types leave them untouched.
        orders[pointEntity.driverOrderId]?.let {
            it.paxList?.forEach {
                if (it.paxOrderId == pointEntity.paxOrderId) {
                    when (pointEntity.pointType) {
                        HLSCTXPointType.END -> {
                            it.endPos = pointEntity.point
                            it.orderStatus = "UPDATE_END" //更新乘客下车地点
                            it.endPoiId = pointEntity.point?.poiId ?: ""
                            it.endPoiType = pointEntity.point?.poiType ?: ""
                        }
                        HLSCTXPointType.START -> {
                            it.startPos = pointEntity.point
                            it.orderStatus = "UPDATE_START" //更新乘客上车地点
                            it.startPoiId = pointEntity.point?.poiId ?: ""
                            it.startPoiType = pointEntity.point?.poiType ?: ""
                        }
                        else -> {}
                    }
                }
            }
        }

        // Runs even when nothing matched. For an unknown driver order id this sends nothing, but a
        // known order is re-sent unchanged.
        updateOrder(pointEntity.driverOrderId)

    }

    /**
     * 删除订单
     * @param driverOrderId 司机订单id
     */
    fun removeOrder(driverOrderId: String) {
        // Removes the entry if present; a missing id changes nothing and sends no update.
        orders.isNotEmpty().apply {
            if (orders[driverOrderId] != null) {
                orders.remove(driverOrderId)
            }
        }
    }

    /**
     * 更新乘客状态
     * @param driverOrderId 司机订单id
     * @param paxOrderId 乘客订单id
     * @param status 乘客状态
     */
    fun updatePaxStatus(driverOrderId: String, paxOrderId: String, status: String) {
        // Each matching passenger launches its own updateOrder, so repeated paxOrderIds in one
        // order send several requests.
        orders.get(driverOrderId)?.let {
            it.paxList?.forEach {
                if (it.paxOrderId == paxOrderId) {
                    it.orderStatus = status
                    updateOrder(driverOrderId)
                }
            }
        }
    }

    /**
     * 添加或更新订单
     * @param list 订单列表
     */
    fun addOrders(
        list: List<HLSCTXDriverOrderEntity>
    ): Boolean {
        // Becomes true if at least one order in the list was new or replaced.
        var needUpdate: Boolean = false
        list.forEach { temp ->
            orders.isNotEmpty().apply {
                // A stored order is replaced and re-sent only when hasOrderChanged finds a
                // passenger count, id or status difference. A new id is always stored and sent,
                // even with an empty passenger list.
                if (orders[temp.driverOrderId] != null) {
                    if (hasOrderChanged(temp)) {
                        orders[temp.driverOrderId] = temp
                        updateOrder(temp.driverOrderId)
                        needUpdate = true
                    }
                } else {
                    orders[temp.driverOrderId] = temp
                    updateOrder(temp.driverOrderId)
                    needUpdate = true
                }
            }
        }
        return needUpdate
    }

    /**
     * Returns the live table rather than a copy, so changes made by callers affect what later
     * updates send.
     */
    fun getOrders(): HashMap<String, HLSCTXDriverOrderEntity> {
        return orders
    }
}
