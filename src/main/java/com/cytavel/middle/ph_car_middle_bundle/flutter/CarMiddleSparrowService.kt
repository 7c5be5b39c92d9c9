/*
 * Exposes native operations to Flutter under the "puhui" Sparrow service. Each annotated method
 * receives a ServiceEntity that carries the params, the context, the activity and a callback.
 * centerDetailList reads IM messages locally and returns the filtered payloads through the
 * callback. The other methods hand a fixed action path and the caller's params to
 * FlutterMethodChannelHandler's "nativeServiceAction", and the reply then comes through the same
 * callback.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter

import com.cytavel.imbundle.ImData
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService("puhui")
class CarMiddleSparrowService : BaseSparrowService(), SparrowExceptionService {
    override fun onException(type: String?, msg: String?) {
        TODO("Not yet implemented")
    }

    /**
     * flutter 调用原生
     * 查询IM消息
     */
    @SparrowMethod("centerDetailList")
    fun centerDetailList(serviceEntity: ServiceEntity) {
        // The value is read from the "contentId" key; a missing value or one that is not a String
        // becomes empty and stops the call.
        val contextId = serviceEntity.params["contentId"] as? String ?: ""
        // as? Int succeeds only for Int values, so a Long or Double param falls back to the
        // default.
        val pageSize = serviceEntity.params["pageSize"] as? Int ?: 10
        val pageIndex = serviceEntity.params["pageIndex"] as? Int ?: 0
        // On an empty id the method returns without calling the callback, so the Flutter side
        // receives no reply.
        if (contextId.isEmpty()) {
            return
        }
        // Only message types 14, 15 and 16 are kept, and only their data is returned, so a page
        // can hold fewer than pageSize items.
        val imContent = ImData.getMessages(contextId, pageIndex, pageSize)
            .filter { it.type == 14 || it.type == 15 || it.type == 16 }
            .map { it.data }
        serviceEntity.callback.onCallback(imContent)
    }

    /**
     * flutter 调用原生
     * 开城检查
     */
    @SparrowMethod("checkOpenCityByCriteria")
    fun checkOpenCityByCriteria(serviceEntity: ServiceEntity) {
        FlutterServiceManager.getService("")
        // A missing businessType, or one that is not an Int, becomes 0 and so is answered with
        // null below.
        val businessType = serviceEntity.params["businessType"] as? Int ?: 0
        // Only businessType 4 is forwarded; any other value is answered with null.
        if (businessType == 4) {
            FlutterMethodChannelHandler.performAction(
                serviceEntity.applicationContext,
                serviceEntity.activity,
                "nativeServiceAction",
                mapOf("path" to "action:/eco_common/checkOpenCityByCriteria", "params" to serviceEntity.params),
                serviceEntity.callback
            )
        } else {
            serviceEntity.callback.onCallback(null)
        }
    }

    /**
     * flutter 调用原生
     * 未读消息数
     */
    @SparrowMethod("getImChatUnReadCount")
    fun getImChatUnReadCount(serviceEntity: ServiceEntity){
        // Forwarded with no check; the params pass through unchanged and the handler answers
        // through the callback.
        FlutterMethodChannelHandler.performAction(
            serviceEntity.applicationContext,
            serviceEntity.activity,
            "nativeServiceAction",
            mapOf("path" to "action:/eco_driver/getImChatUnReadCount", "params" to serviceEntity.params),
            serviceEntity.callback)
    }

    /**
     * flutter 调用原生的 poi 选址
     */
    @SparrowMethod("poiSearch")
    fun poiSearch(serviceEntity: ServiceEntity){
        FlutterMethodChannelHandler.performAction(
            serviceEntity.applicationContext,
            serviceEntity.activity,
            "nativeServiceAction",
            mapOf("path" to "action:/hitch/poiSearch", "params" to serviceEntity.params),
            serviceEntity.callback)
    }
}
