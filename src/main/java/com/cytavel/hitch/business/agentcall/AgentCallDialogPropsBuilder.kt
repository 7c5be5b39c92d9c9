package com.cytavel.hitch.business.agentcall

import com.cytavel.hitch.business.agentcall.model.AgentContactPopup

/**
 * 组装外调订单呼叫弹窗的参数：行程信息 + 弹窗配置 + 已有的虚拟号
 */
object AgentCallDialogPropsBuilder {

    const val KEY_JOURNEY_ID = "journeyId"
    const val KEY_PASSENGER_ID = "passengerId"
    const val KEY_ORDER_STATUS = "orderStatus"
    const val KEY_JOURNEY_TYPE = "journeyType"
    const val KEY_TITLE = "title"
    const val KEY_CONTENT = "content"
    const val KEY_AGENT_BUTTON = "agentButtonText"
    const val KEY_PASSENGER_BUTTON = "passengerButtonText"
    const val KEY_AGENT_MOBILE = "agentVirtualMobile"
    const val KEY_PASSENGER_MOBILE = "virtualMobile"

    fun buildBaseProps(
        journeyId: String?,
        passengerId: String?,
        orderStatus: String?,
        journeyType: Int
    ): MutableMap<String, Any?> = mutableMapOf(
        KEY_JOURNEY_ID to journeyId,
        KEY_PASSENGER_ID to passengerId,
        KEY_ORDER_STATUS to orderStatus,
        KEY_JOURNEY_TYPE to journeyType
    )

    fun buildProps(journeyId: String?, passengerId: String?, orderStatus: String?, journeyType: Int) =
        buildBaseProps(journeyId, passengerId, orderStatus, journeyType)

    fun buildJourneyInfo(journeyId: String?, passengerId: String?, orderStatus: String?, journeyType: Int) =
        buildBaseProps(journeyId, passengerId, orderStatus, journeyType)

    /**
     * 号码为空时，弹窗在拨号前向服务端取隐私号
     */
    fun buildDialogProps(
        agentContactPopup: AgentContactPopup,
        baseProps: Map<String, Any?>,
        agentVirtualMobile: String? = null,
        virtualMobile: String? = null
    ): Map<String, Any?> = baseProps.toMutableMap().apply {
        put(KEY_TITLE, agentContactPopup.title)
        put(KEY_CONTENT, agentContactPopup.content)
        put(KEY_AGENT_BUTTON, agentContactPopup.agentButtonText)
        put(KEY_PASSENGER_BUTTON, agentContactPopup.passengerButtonText)
        put(KEY_AGENT_MOBILE, agentVirtualMobile)
        put(KEY_PASSENGER_MOBILE, virtualMobile)
    }

    fun addAgentContact(
        agentContactPopup: AgentContactPopup,
        baseProps: Map<String, Any?>,
        agentVirtualMobile: String?,
        virtualMobile: String?
    ) = buildDialogProps(agentContactPopup, baseProps, agentVirtualMobile, virtualMobile)
}
