/*
 * Holds a driver order together with its passenger orders and their visiting sequence, and passes
 * it between Android components as a Parcelable. The constructor properties make up the parcel
 * payload, so writeToParcel and CREATOR must write and read them in the same order. Relay and
 * navigation settings are body properties that equals, hashCode and deepCopy all include. deepCopy
 * lets a caller keep one instance and overwrite its contents from another.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 功能描述: 运单信息
 */
data class HLVehicleOrderInfoModel(
        // 运单Id
        var driverOrderId: String = "",
        // 司机Id
        var driverUserId: String = "",
        // 运单业务类型
        var bizType: String = "1",
        // 运单子业务类型
        var subBizType: String = "1",
        // 车牌号
        var plateNumber: String = "",
        // 运单类型
        var driverOrderType: Int = 1,
        // 乘客订单map
        var paxOrderMap: Map<String, HLVehiclePaxOrderInfoModel> = emptyMap(),
        // 乘客订单序列
        var paxOrderSequence: List<HLVehiclePaxOrderSequenceModel> = emptyList()
) : Parcelable {
    // 服务关系
    var relayOrderType: Int = 0
    // 同步高德引导路线
    var syncGDNavigationRoute: Boolean = false
    // 运单的实时性
    var instantType: Int = 1
    // 主运单Id
    var relayMainOrderId: String = ""
    // 子运单的始发港路径点
    var relayOrderWaypoint : VehicleLatLng = VehicleLatLng(0.0, 0.0)

    /**
     * Copies in place rather than returning a new object, so holders of this reference see the new
     * values; changed passenger entries are rebuilt as fresh objects instead of being shared with
     * the source.
     */
    fun deepCopy(hlVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        // Uses the overridden equals, so a source equal by content returns before anything is
        // copied.
        if (this == hlVehicleOrderInfoModel) {
            return
        }
        this.driverOrderId = hlVehicleOrderInfoModel.driverOrderId
        this.driverUserId = hlVehicleOrderInfoModel.driverUserId
        this.bizType = hlVehicleOrderInfoModel.bizType
        this.subBizType = hlVehicleOrderInfoModel.subBizType
        this.plateNumber = hlVehicleOrderInfoModel.plateNumber
        this.driverOrderType = hlVehicleOrderInfoModel.driverOrderType
        this.instantType = hlVehicleOrderInfoModel.instantType
        this.relayOrderType = hlVehicleOrderInfoModel.relayOrderType
        this.relayMainOrderId = hlVehicleOrderInfoModel.relayMainOrderId
        this.syncGDNavigationRoute = hlVehicleOrderInfoModel.syncGDNavigationRoute
        // Keeps this instance's own waypoint object and copies only its coordinates, so the two
        // models do not share one VehicleLatLng.
        this.relayOrderWaypoint.lat = hlVehicleOrderInfoModel.relayOrderWaypoint.lat
        this.relayOrderWaypoint.lng = hlVehicleOrderInfoModel.relayOrderWaypoint.lng
        // The map is rebuilt only when it differs; an equal map keeps its current entry objects.
        if (this.paxOrderMap != hlVehicleOrderInfoModel.paxOrderMap) {
            // Each copy is keyed by its own orderId, not by the source map's key; if two entries
            // share an orderId, associateBy keeps the later one, so the new map can be smaller
            // than the source.
            this.paxOrderMap =
                hlVehicleOrderInfoModel.paxOrderMap.values.map {
                    HLVehiclePaxOrderInfoModel().apply {
                        orderId = it.orderId
                        userId = it.userId
                        orderStatus = it.orderStatus
                        startLatLng.lat = it.startLatLng.lat
                        startLatLng.lng = it.startLatLng.lng
                        endLatLng.lat = it.endLatLng.lat
                        endLatLng.lng = it.endLatLng.lng
                        startPOIId = it.startPOIId
                        endPOIId = it.endPOIId
                        startName = it.startName
                        endName = it.endName
                    }
                }.associateBy {
                    it.orderId
                }
        }
        // The sequence is rebuilt as new HLVehiclePaxOrderSequenceModel objects only when it
        // differs, keeping the source order.
        if (this.paxOrderSequence != hlVehicleOrderInfoModel.paxOrderSequence) {
            this.paxOrderSequence =
                    hlVehicleOrderInfoModel.paxOrderSequence.map {
                        HLVehiclePaxOrderSequenceModel().apply {
                            paxOrderId = it.paxOrderId
                            sequenceType = it.sequenceType
                        }
                    }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the body properties as well, which a data class's generated equals would leave out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so instances of any other class, and null, are
        // never equal.
        if (javaClass != other?.javaClass) return false
        other as HLVehicleOrderInfoModel
        if (this.driverOrderId != other.driverOrderId) return false
        if (this.driverUserId != other.driverUserId) return false
        if (this.bizType != other.bizType) return false
        if (this.subBizType != other.subBizType) return false
        if (this.plateNumber != other.plateNumber) return false
        if (this.driverOrderType != other.driverOrderType) return false
        if (this.paxOrderMap != other.paxOrderMap) return false
        if (this.paxOrderSequence != other.paxOrderSequence) return false
        if (this.instantType != other.instantType) return false
        if (this.relayMainOrderId != other.relayMainOrderId) return false
        if (this.relayOrderType != other.relayOrderType) return false
        if (this.syncGDNavigationRoute != other.syncGDNavigationRoute) return false
        if (this.relayOrderWaypoint != other.relayOrderWaypoint) return false
        return true
    }

    /**
     * Multiplies each term by 31 and adds them, rather than chaining, over the same properties
     * equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        return driverOrderId.hashCode() * 31 + driverUserId.hashCode() * 31 + bizType.hashCode() * 31 +
                subBizType.hashCode() * 31 + (plateNumber.hashCode() * 31 + driverOrderType * 31) +
                paxOrderMap.hashCode() * 31 + instantType * 31 + relayMainOrderId.hashCode() * 31 +
                relayOrderType * 31 + syncGDNavigationRoute.hashCode() * 31 +
                relayOrderWaypoint.hashCode() * 31 + paxOrderSequence.hashCode()
    }

    /**
     * Prints only the constructor properties; the relay and navigation settings are not shown.
     */
    override fun toString(): String {
        return "HLVehicleOrderInfoModel(driverOrderId=$driverOrderId, driverUserId=$driverUserId, bizType=$bizType, subBizType=$subBizType, plateNumber=$plateNumber, driverOrderType=$driverOrderType, paxOrderMap=$paxOrderMap, paxOrderSequence=$paxOrderSequence)"
    }

    /**
     * Layout is five strings, the order type int, the map size followed by key and value pairs,
     * then the sequence size followed by its items.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(driverOrderId)
        writeString(driverUserId)
        writeString(bizType)
        writeString(subBizType)
        writeString(plateNumber)
        writeInt(driverOrderType)
        // The count goes first so the reader knows how many key and value pairs to read back.
        writeInt(paxOrderMap.size)
        paxOrderMap.forEach {
            writeString(it.key)
            it.value.writeToParcel(out, flags)
        }
        writeInt(paxOrderSequence.size)
        paxOrderSequence.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehicleOrderInfoModel> =
            object : Parcelable.Creator<HLVehicleOrderInfoModel> {
                // Reads fields in exactly the order writeToParcel wrote them; each readString()!!
                // throws if that slot holds a null string. Filling a LinkedHashMap keeps the map
                // entries in their written order.
                override fun createFromParcel(source: Parcel): HLVehicleOrderInfoModel =
                    HLVehicleOrderInfoModel(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        LinkedHashMap<String, HLVehiclePaxOrderInfoModel>().apply { (0 until source.readInt())
                            .forEach { put(source.readString()!!, HLVehiclePaxOrderInfoModel.CREATOR.createFromParcel(source)) } },
                        mutableListOf<HLVehiclePaxOrderSequenceModel>().apply { (0 until source.readInt()).forEach { add(HLVehiclePaxOrderSequenceModel.CREATOR.createFromParcel(source)) } }
                    )

                // Returns an array of the requested size with every slot null, as
                // Parcelable.Creator expects.
                override fun newArray(size: Int): Array<HLVehicleOrderInfoModel?> =
                    arrayOfNulls(size)
            }
    }
}
