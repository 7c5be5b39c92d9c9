/*
 * Builds the request body for creating a marketing task order under the action
 * mars.task.createOrder. The city and area codes are read from LocationManager when the object is
 * constructed. fromAdSlot copies the slot's platform, task and scene identifiers onto a fresh
 * instance, and channelId keeps its default.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.AdSlot

/**
 * 用于向营销平台请求订单信息的实体
 */
@ActionValue("mars.task.createOrder")
class HBOrderRequest : BaseRequest() {
    /**
     * 城市码
     */
    var cityCode: String = LocationManager.getInstance().curCityCode

    /**
     * 区划码
     */
    var adCode: String = LocationManager.getInstance().curAdCode

    /**
     * 渠道id
     */
    var channelId = 4

    /**
     * 广告平台
     */
    var platform = -1

    /**
     * 任务标识
     */
    var taskCode = ""

    /**
     * 场景标识
     */
    var sceneNameEn = ""

    /**
     * 二级场景标识
     */
    var subSceneNameEn = ""

    companion object {
        fun fromAdSlot(adSlot: AdSlot): HBOrderRequest {
            return HBOrderRequest().apply {
                // toIntOrNull gives null for a non-numeric platform, and runCatching turns a
                // thrown exception into null too, so either case falls back to -1. For example,
                // "3" gives 3 and "abc" gives -1.
                platform = runCatching { adSlot.platform.toIntOrNull() }.onFailure {
                    it.printStackTrace()
                }.getOrNull() ?: -1
                taskCode = adSlot.taskCode
                sceneNameEn = adSlot.sceneNameEn
                subSceneNameEn = adSlot.subSceneNameEn
            }
        }
    }

}
