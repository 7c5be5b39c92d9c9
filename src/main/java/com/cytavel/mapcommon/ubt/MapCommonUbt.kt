/*
 * Sends two HiUBT tracking events when an order is bound to the map, both tagged with the same map
 * trace id. The first carries the order id and business line. The second carries the stored
 * location snapshot and the last recommend action. ubtBindOrder is the only public entry: it reads
 * the trace id before sending, then rotates the id afterwards. Each function catches and prints
 * its own exceptions, so a tracking error does not reach the caller.
 */
package com.cytavel.mapcommon.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.datasource.LocationDataStoreManager
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt

object MapCommonUbt {


    /**
     * A null location JSON is sent as an empty string. The action type and time go out as strings,
     * stamped with the same session id as the order event.
     */
    private fun ubtLocCorrect(traceId: String? = null) {
        try {
            //当前精位信息
            val resultMap = LocationDataStoreManager.getInstance().toJson()
            val startSource = RecommendUbt.RecommendActionInfo.getActionType().toString()
            val startSourceTime = RecommendUbt.RecommendActionInfo.getActionTime().toString()
            BasePointUbtEvent("Userdevice_position_correct", "platform").apply {
                putBusinessInfo("map_session_id", traceId ?: "")
                putBusinessInfo("location_info", resultMap ?: "")
                putBusinessInfo("start_source", startSource)
                putBusinessInfo("start_source_time", startSourceTime)
            }.also { HiUBT.getInstance().track(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数据埋点
     * @param traceId MapTaceId
     * @param bizInfo 订单业务信息
     */
    private fun ubtPublishOrder(bizInfo: MapBizInfo? = null, traceId: String? = null) {
        try {
            BasePointUbtEvent("map_orderbinding", "platform").apply {
                putBusinessInfo("map_session_id", traceId ?: "")
                putBusinessInfo("order_id", bizInfo?.paxOrderId ?: "")
                putBusinessInfo("business_line", bizInfo?.businessLine ?: "")
                // is_self is "1" when the self-recommendation grey flag is on and "2" otherwise.
                putBusinessInfo("is_self", if(MapABUtil.getSelfRecGreyFlag()) "1" else "2")
            }.also { HiUBT.getInstance().track(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun ubtBindOrder(bizInfo: MapBizInfo? = null) {
        try {
            // The id is read once so that both events share it, even though it is refreshed below.
            val traceId = HLMapTraceIdManager.getTraceId()
            ubtPublishOrder(bizInfo,traceId)
            ubtLocCorrect(traceId)
            // If the id is still the old one after the refresh, it is refreshed once more, so the
            // next map session gets a different id.
            HLMapTraceIdManager.refreshTraceID()
            if(traceId == HLMapTraceIdManager.getTraceId()){
                HLMapTraceIdManager.refreshTraceID()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
