package com.cytavel.hitch.business.order.dialog

import java.io.Serializable

/**
 * What the call dialog of an order booked by an agent shows: its title, and for the passenger and
 * the agent each a virtual number, whether calling them is allowed and the line under the button.
 */
data class AgentOrderPhoneCallAlertInfo(
    val title: String?,
    val subTitle: String?,
    val agentVirtualMobile: String?,
    val virtualMobile: String?,
    val hasSupportAgentPhoneCall: Boolean,
    val hasSupportPhoneCall: Boolean,
    val phoneCallSubtitle: String?,
    val agentPhoneCallSubtitle: String?
) : Serializable
