package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *从详情接口获取提醒乘客确认起的弹窗
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RemindPassengerOnTheWayMessage(

        /**
         * 主文案
         */
        var main:String = "",

        /**
         * 副文案
         */
        var sub:String = "",

        /**
         * 按钮上文案
         */
        var button:String = ""
): Serializable
