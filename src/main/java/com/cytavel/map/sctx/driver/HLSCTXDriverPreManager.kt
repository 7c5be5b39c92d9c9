/*
 * Accepts raw driver and passenger order ids and numeric status codes, passes every id through
 * MD5Utils.encode, and forwards the calls to HLSCTXDriverManager. Orders saved here and ids later
 * passed to remove or cancel go through the same encoding, so they refer to the same keys.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import android.text.TextUtils

import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity

object HLSCTXDriverPreManager {

    fun initialize(context: Context) {
        HLSCTXDriverManager.init(context)
    }

    fun removeDriverOrder(originDriverOrderId: String) {
        val driverOrderId = MD5Utils.encode(originDriverOrderId)
        HLSCTXDriverManager.removeOrder(driverOrderId)
    }

    fun cancelPaxOrder(originDriverOrderId: String, originPaxOrderId: String) {
        val driverOrderId = MD5Utils.encode(originDriverOrderId)
        val paxOrderId = MD5Utils.encode(originPaxOrderId)
        HLSCTXDriverManager.updatePaxOrderStatus(driverOrderId, paxOrderId, "CANCEL")
    }

    fun saveDriverOrders(orderList: List<HLSCTXDriverOrderEntity>) {
        // normalizeList changes the entities in place and returns the same list, so the caller's
        // objects are altered too.
        HLSCTXDriverManager.addOrders(normalizeList(orderList))
        // Skipped on an empty list, and the plate comes from the last order only.
        orderList.lastOrNull()?.let { HLSCTXDriverManager.setPlate(it.plate) }
    }

    fun release() {
        HLSCTXDriverManager.destroy()
    }

    // 1. 对ID字段进行md5编码
    // 2. 订单状态码转为状态名称
    private fun normalizeList(list: List<HLSCTXDriverOrderEntity>): List<HLSCTXDriverOrderEntity> {
        list.forEach {
            normalizeEntity(it)
        }
        return list
    }

    private fun normalizeEntity(entity: HLSCTXDriverOrderEntity): HLSCTXDriverOrderEntity {
        // An empty original id yields "" instead of an encoded value.
        entity.driverOrderId = if (TextUtils.isEmpty(entity.originDriverOrderId))
            "" else
            MD5Utils.encode(entity.originDriverOrderId)
        entity.paxList.forEach { paxOrder ->
            paxOrder.paxOrderId = if (TextUtils.isEmpty(paxOrder.originPaxOrderId))
                "" else
                MD5Utils.encode(paxOrder.originPaxOrderId)
            // Only numeric codes are mapped: "20" becomes PICKUP_PASSENGER, "60" and "170" become
            // FINISH, and "-1" and "180" become CANCEL. Any other string, including a name this
            // mapping produced, becomes UNSPECIFIED.
            paxOrder.orderStatus = when (paxOrder.orderStatus) {
                "-1" -> "CANCEL"
                "20" -> "PICKUP_PASSENGER"
                "40" -> "WAITING_PASSENGER"
                "50" -> "SEND_PASSENGER"
                "60" -> "FINISH"
                "170" -> "FINISH"
                "180" -> "CANCEL"
                else -> "UNSPECIFIED"
            }
        }
        return entity
    }
}
