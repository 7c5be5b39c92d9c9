/*
 * Serializable event filled from JSON: title, body, order guid, display flag, message field and
 * trip state.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown keys are ignored; display defaults to false and finishState to 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TcpVirtualMobileExceptionEvent(
        // 标题
        var mainTitle: String = "",
        // 内容
        var subTitle: String = "",
        //订单guid
        var paxOrderGuid: String = "",
        //是否显示出来
        var display: Boolean = false,
        //是否发送指令或显示详情
        var sendMsg: String = "",
        //行程状态
        var finishState: Int = 0
) : Serializable
