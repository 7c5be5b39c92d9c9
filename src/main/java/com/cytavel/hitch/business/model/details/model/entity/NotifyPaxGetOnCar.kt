package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 订单操作提醒
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotifyPaxGetOnCar(
        /**
         * 是否展示提醒消息
         */
        var showTip: Boolean = false
)
