/*
 * Turns driver order models into HLSCTXDriverManager calls and uses an atomic flag so setup runs
 * only once. startOrder initializes the manager if needed, sets the plate, enables the manager,
 * uploads the order as an HLSCTXDriverOrderEntity, starts it and records the order. stop disables
 * the manager, and also the recorded order when there is one. updateOrderId forwards a road-info
 * notice only after init. Driver and passenger order ids are sent MD5-hashed, with the original id
 * kept in a separate field.
 */
package com.cytavel.mapcommon.ui.sctx

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.HLSCTXDriverManager
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import java.util.concurrent.atomic.AtomicBoolean

internal object HLVehicleSelfStudyDriverManager {
    /**
     * Set by init and cleared by stop; stop and updateOrderId do nothing while it is false.
     */
    private val isAlreadyInitManager by lazy { AtomicBoolean(false) }
    /**
     * Starts at 0, and stop does not reset it, so the first positive id ever passed to
     * updateOrderId after init triggers a notice.
     */
    private var currentOrderId: Long = 0
    /**
     * Assigned only at the end of startOrder; stop reads it to find which order to disable.
     */
    private var currentOrder: HLVehicleOrderInfoModel? = null

    fun stop() {
        if (!isAlreadyInitManager.get()) {
            return
        }
        // The flag is cleared first, so a second stop call returns at the check above.
        isAlreadyInitManager.set(false)
        HLSCTXDriverManager.setEnabled(false)
        currentOrder?.apply {
            // The id is hashed the same way as in uploadOrder, so it matches the driverOrderId
            // that was uploaded; an empty id is sent as an empty string.
            HLSCTXDriverManager.setOrderEnabled(enable = false,
                driverOrderId = if (TextUtils.isEmpty(driverOrderId)) "" else MD5Utils.md5(driverOrderId))
        }
    }

    fun updateOrderId(orderId: Long) {
        if (!isAlreadyInitManager.get()) {
            return
        }
        // Uses the same class lock as startOrder. Example: ids 5, 5, 7 give notices for 5 and 7
        // only, and 0 or a negative id is ignored.
        synchronized(this::class.java) {
            if (orderId > 0 && currentOrderId != orderId) {
                HLSCTXDriverManager.noticeRoadInfo()
                currentOrderId = orderId
            }
        }
    }

    /**
     * Calls init and setEnabled(true) only when the flag is false, then sets the flag.
     */
    fun init(context: Context) {
        if (!isAlreadyInitManager.get()) {
            HLSCTXDriverManager.init(context)
            HLSCTXDriverManager.setEnabled(true)
            isAlreadyInitManager.set(true)
        }
    }

    fun startOrder(context: Context, hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        synchronized(this::class.java) {
            init(context)
            if (!TextUtils.isEmpty(hLVehicleOrderInfoModel.plateNumber)) {
                HLSCTXDriverManager.setPlate(hLVehicleOrderInfoModel.plateNumber)
            }
            // init enables the manager only on its first run, so this line enables it again on
            // every order start.
            HLSCTXDriverManager.setEnabled(true)
            uploadOrder(hLVehicleOrderInfoModel)
            HLSCTXDriverManager.start()
            // Recorded after start() so that a later stop can disable this order.
            currentOrder = hLVehicleOrderInfoModel
        }
    }

    fun uploadPoint(point: HLSCTXUpdatePointEntity) {
        // Passes the point straight through, with no init check.
        HLSCTXDriverManager.updatePoint(point)
    }

    /**
     * Builds one order entity from the model and submits it. Passenger entries are keyed by the
     * model's paxOrderMap keys, and their start and end sequence positions come from
     * paxOrderSequence.
     */
    fun uploadOrder(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        val driverOrderEntity = HLSCTXDriverOrderEntity()
        driverOrderEntity.instantType = hLVehicleOrderInfoModel.instantType
        driverOrderEntity.businessType = hLVehicleOrderInfoModel.bizType
        driverOrderEntity.subBusiness = hLVehicleOrderInfoModel.subBizType
        driverOrderEntity.driverUserId = hLVehicleOrderInfoModel.driverUserId
        driverOrderEntity.originDriverOrderId = hLVehicleOrderInfoModel.driverOrderId
        driverOrderEntity.driverOrderId =
            if (TextUtils.isEmpty(hLVehicleOrderInfoModel.driverOrderId)) "" else MD5Utils.md5(hLVehicleOrderInfoModel.driverOrderId)
        driverOrderEntity.relayMainOrderId = hLVehicleOrderInfoModel.relayMainOrderId
        // Only lat and lng are copied into the new position.
        driverOrderEntity.relayOrderWaypoint = HLSCTXPosition().apply {
            this.lat = hLVehicleOrderInfoModel.relayOrderWaypoint.lat
            this.lng = hLVehicleOrderInfoModel.relayOrderWaypoint.lng
        }
        driverOrderEntity.syncGDNavigationRoute = hLVehicleOrderInfoModel.syncGDNavigationRoute

        val sequenceList = hLVehicleOrderInfoModel.paxOrderSequence
        // A LinkedHashMap keeps the model map's iteration order, and that order becomes the order
        // of paxList.
        var paxOrderMap = LinkedHashMap<String, HLSCTXPaxOrder>(4)

        //解析乘客订单信息
        hLVehicleOrderInfoModel.paxOrderMap.forEach { (key, value) ->
            //start end index 是sequence的索引位置
            var startIndex = 0
            var endIndex = 0
            val paxOrder = HLSCTXPaxOrder()
            paxOrder.originPaxOrderId = value.orderId
            paxOrder.paxOrderId = if (TextUtils.isEmpty(value.orderId)) "" else MD5Utils.md5(
                value.orderId)
            // Finds this passenger's pickup (type 0) and drop-off (type 1) positions as 1-based
            // indexes, where 0 means not found. Example: for the sequence [A start, B start, A
            // end], A gets start 1 and end 3.
            for ((index, sequenceModel) in sequenceList.withIndex()) {
                if (sequenceModel.paxOrderId == paxOrder.paxOrderId) {
                    when (sequenceModel.sequenceType) {
                        //start
                        0 -> startIndex = index + 1
                        //end
                        1 -> endIndex = index + 1
                    }
                }
            }
            //赋值
            paxOrder.paxUserId = value.userId
            //起点
            paxOrder.startPos = HLSCTXPosition().apply {
                this.lat = value.startLatLng.lat
                this.lng = value.startLatLng.lng
                this.pointSequence = startIndex
            }
            //终点
            paxOrder.endPos = HLSCTXPosition().apply {
                this.lat = value.endLatLng.lat
                this.lng = value.endLatLng.lng
                this.pointSequence = endIndex
            }
            //订单状态
            paxOrder.orderStatus = when (value.orderStatus) {
                20 -> "PICKUP_PASSENGER"
                40 -> "WAITING_PASSENGER"
                50 -> "SEND_PASSENGER"
                60 -> "FINISH"
                -1 -> "CANCEL"
                170 -> "FINISH"
                180 -> "CANCEL"
                else -> "UNSPECIFIED"
            }
            //合并
            paxOrderMap[key] = paxOrder
        }
        //解析经过序列
        hLVehicleOrderInfoModel.paxOrderSequence.forEachIndexed { index, paxOrderSequenceModel ->
            paxOrderMap[paxOrderSequenceModel.paxOrderId]?.apply {
                when (paxOrderSequenceModel.sequenceType) {
                    //start
                    0 -> {
                        startPos?.pointSequence = index + 1
                    }
                    //end
                    1 -> {
                        endPos?.pointSequence = index + 1
                    }
                }
            }
        }
        driverOrderEntity.paxList = paxOrderMap.values.toList()
        // The single entity is submitted wrapped in a list.
        HLSCTXDriverManager.addOrders(listOf(driverOrderEntity))
    }
}
