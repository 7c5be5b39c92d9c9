/*
 * Opens the passenger publish screen from a HitchPaxPublishEntity, choosing the
 * HitchPublishPaxActivity entry point by which fields are set. publish and publishWithSkuStatus
 * use launchWithRoute when startAddress is present and otherwise fall back to launchPublish with
 * hitchRoute. publishWithAddresses always uses launchWithRoute. The object holds no state beyond
 * string constants.
 */
package com.cytavel.hitch.business.publish

import android.content.Context
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity

/**
 * 乘客发布管理类
 */
object HitchPaxPublishManager {
    /**
     * These string codes are not read by this object and share values with the NEW_SOURCE set; for
     * example, PUB_SOURCE_10 and NEW_SOURCE_10 are both "10", so a value alone does not show which
     * set it came from.
     */
    const val PUB_SOURCE_1 = "1"
    const val PUB_SOURCE_2 = "2"
    const val PUB_SOURCE_3 = "3"
    const val PUB_SOURCE_4 = "4"
    const val PUB_SOURCE_5 = "5"
    const val PUB_SOURCE_10 = "10"
    const val PUB_SOURCE_101 = "101"
    const val PUB_SOURCE_103 = "103"

    const val NEW_SOURCE_1 = "1"
    const val NEW_SOURCE_2 = "2"
    const val NEW_SOURCE_3 = "3"
    const val NEW_SOURCE_4 = "4"
    const val NEW_SOURCE_5 = "5"
    const val NEW_SOURCE_6 = "6"
    const val NEW_SOURCE_7 = "7"
    const val NEW_SOURCE_8 = "8"
    const val NEW_SOURCE_9 = "9"
    const val NEW_SOURCE_10 = "10"

    /**
     *  @param context  上下文
     *  @param entity 发布乘客需要的数据
     */
    fun publish(context: Context, entity: HitchPaxPublishEntity) {
        // The let block ends in true, so isSuccess is true when startAddress is non-null and null
        // otherwise; whatever launchWithRoute returns is dropped.
        val isSuccess = entity.startAddress?.let {
            HitchPublishPaxActivity.launchWithRoute(
                context,
                it,
                entity.endAddress,
                entity.pubSource,
                entity.newSource,
                isAgentCall = entity.agentCall,
                routeId = entity.routeId,
                agentMobile = entity.agentMobile,
                orderId = entity.orderId,
                adSource = entity.adSource
            )
            true
        }
        // For example, a null startAddress with hitchRoute set opens launchPublish, while both
        // null launches nothing and the call returns quietly.
        if(isSuccess == null){
            entity.hitchRoute?.let {
                // This fallback does not pass routeId or adSource, which only the route path
                // forwards.
                HitchPublishPaxActivity.launchPublish(context,
                    it,
                    entity.isRecreate,
                    entity.orderId,
                    entity.requestCode,
                    entity.pubSource,
                    entity.newSource,
                    isAgentCall = entity.agentCall,
                    agentMobile = entity.agentMobile)
            }
        }
    }

    fun publishWithSkuStatus(
        context: Context,
        entity: HitchPaxPublishEntity
    ) {
        // This makes the same choice as publish: isSuc is null only when startAddress is null.
        val isSuc = entity.startAddress?.let {
            HitchPublishPaxActivity.launchWithRoute(
                context, it, entity.endAddress, entity.pubSource, entity.newSource,
                isAgentCall = entity.agentCall,
                routeId = entity.routeId,
                agentMobile = entity.agentMobile,
                orderId = entity.orderId,
                adSource =entity.adSource
            )
            true
        }
        if (isSuc == null) {
            entity.hitchRoute?.let {
                // Unlike in publish, this fallback forwards adSource and skuStatusList; routeId
                // still goes only to the route path.
                HitchPublishPaxActivity.launchPublish(
                    context,
                    it,
                    entity.isRecreate,
                    entity.orderId,
                    entity.requestCode,
                    entity.pubSource,
                    entity.newSource,
                    isAgentCall = entity.agentCall,
                    agentMobile = entity.agentMobile,
                    adSource = entity.adSource,
                    skuStatusList = entity.skuStatusList
                )
            }
        }
    }

    fun publishWithAddresses(context: Context, entity: HitchPaxPublishEntity) {
        // There is no null check: startAddress is passed as it is, agentCall goes positionally,
        // and routeId and adSource are not forwarded.
        HitchPublishPaxActivity.launchWithRoute(
            context,
            entity.startAddress,
            entity.endAddress,
            entity.pubSource,
            entity.newSource,
            entity.agentCall,
            agentMobile = entity.agentMobile,
            orderId = entity.orderId
        )
    }
}
