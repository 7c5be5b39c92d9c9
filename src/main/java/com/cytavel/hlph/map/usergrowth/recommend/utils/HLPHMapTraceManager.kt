/*
 * Reports map analytics events through HiUBT: an order-binding event and a device-position event,
 * both tagged with the current map trace id as map_session_id. trackOrderBinding reads the trace
 * id once, sends both events with it and then refreshes the id. The start source and its time are
 * shared singleton state that callers set and that each position event carries. Exceptions in the
 * binding flow are printed rather than rethrown.
 */
package com.cytavel.hlph.map.usergrowth.recommend.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.datasource.LocationDataStoreManager

/**
 * 地图打点工具类，提供订单绑定信息与设备位置信息的上报功能。
 */
object HLPHMapTraceManager {
    /**
     * Holds 3 and the object's creation time until the setters run, and is shared by every caller
     * of this singleton.
     */
    private var startSource: Int = 3 // 开始来源，默认值为 3
    private var startSourceTime: Long = System.currentTimeMillis()

    /**
     * 更新开始来源，随设备位置埋点一起上报。
     * @param source 开始来源
     */
    fun setStartSource(source: Int) {
        startSource = source
    }

    fun setStartSourceTime(time: Long) {
        startSourceTime = time
    }

    /**
     * 上报订单绑定及设备位置信息，随后刷新地图 traceId。
     */
    fun trackOrderBinding(paxOrderGuid: String, businessLine: String) {
        try {
            // Read once so both events carry the same id before it is refreshed.
            val mapTraceId = HLMapTraceIdManager.getTraceId()
            reportOrderBinding(paxOrderGuid, businessLine, mapTraceId)
            reportDevicePosition(mapTraceId)
            // Runs only after both reports so that they report the id that was read above.
            releaseTraceId(mapTraceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportDevicePosition(mapTraceId: String?) {
        try {
            val locationInfo = LocationDataStoreManager.getInstance().toJson()
            val event = BasePointUbtEvent("Userdevice_position_correct", "platform")
            // A null trace id or null location JSON becomes an empty string, so every key is still
            // sent.
            event.putBusinessInfo("map_session_id", mapTraceId ?: "")
            event.putBusinessInfo("location_info", locationInfo ?: "")
            event.putBusinessInfo("start_source", startSource.toString())
            event.putBusinessInfo("start_source_time",startSourceTime.toString())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 上报订单绑定埋点。
     */
    fun reportOrderBinding(paxOrderGuid: String, businessLine: String, mapTraceId: String?) {
        // This method has no catch; when called from trackOrderBinding, a throw here skips the
        // position report and the refresh.
        val event = BasePointUbtEvent("map_orderbinding", "platform")
        event.putBusinessInfo("map_session_id", mapTraceId ?: "")
        event.putBusinessInfo("order_id", paxOrderGuid)
        event.putBusinessInfo("business_line", businessLine)
        event.putBusinessInfo("is_self", "1")
        event.putBusinessInfo("port_type", "1")
        HiUBT.getInstance().track(event)
    }

    /**
     * 重置 traceId；若重置后仍与旧值相同，则再重置一次。
     */
    fun releaseTraceId(mapTraceId: String?) {
        val instance = HLMapTraceIdManager
        instance.refreshTraceID()
        // Refreshes a second time only if the first refresh left the id unchanged, and never more
        // than twice.
        if (mapTraceId == instance.getTraceId()) {
            instance.refreshTraceID()
        }
    }
}
