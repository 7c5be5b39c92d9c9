/*
 * Builds the request body that grants an incentive-ad reward under the action mars.task.jumpEvent.
 * The location codes are captured at construction. fromAdSlot fills only the task and scene
 * identifiers.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.AdSlot

/**
 * 激励广告发放实体
 */
@ActionValue("mars.task.jumpEvent")
class HBRewardRequest : BaseRequest() {

    /**
     * 城市码
     */
    var cityCode: String? = LocationManager.getInstance().curCityCode

    /**
     * 区划码
     */
    var adCode: String? = LocationManager.getInstance().curAdCode

    /**
     * 渠道id
     */
    var channelId = 4

    /**
     * 任务标识
     */
    var taskCode: String? = ""

    /**
     * 场景标识
     */
    var sceneNameEn: String? = ""

    /**
     * 二级场景标识
     */
    var subSceneNameEn: String? = ""

    /**
     * 订单号
     */
    var orderNo: String? = ""

    companion object {

        fun fromAdSlot(adSlot: AdSlot): HBRewardRequest {
            // orderNo keeps its empty default here and there is no platform field, so any order
            // number has to be assigned by the caller after this returns.
            return HBRewardRequest().apply {
                taskCode = adSlot.taskCode
                sceneNameEn = adSlot.sceneNameEn
                subSceneNameEn = adSlot.subSceneNameEn
            }
        }

    }
}
