package com.cytavel.hitch.business.agentcall.model

import java.io.Serializable

/**
 * 外调订单前置呼叫弹窗配置：标题、说明和两个拨号按钮的文案
 */
data class AgentContactPopup(
    var title: String? = null,
    var content: String? = null,
    var agentButtonText: String? = null,
    var passengerButtonText: String? = null,
) : Serializable
