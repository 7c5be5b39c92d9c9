/*
 * Per-city settings whose nullable Int fields stay null when unset, unlike defaultStartTime, which
 * falls back to 0 minutes.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class CityPersonalizedConfig : Serializable{
    var cityCode: String = ""
    var sameCity = false// 是否同城
    var defaultWaitingTime :Int ?= null// 单位分钟
    var waitingTimeStepSize :Int ?= null// 等待时长可选值步长
    var defaultStartTime = 0// 距出发时间默认值;单位：分钟
    var paxPublishMaxDay :Int ?= null// 最远预约时间;单位：天
    var popComponent = false// 同城城市专享活动是否显示


}
