package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/**
 * Missing fields fall back to false or an empty string; these Strings are non-null.
 */
data class DriverCheckAllowCallResponse(var hasSupportVoiceCall: Boolean = false, var hasSupportPhoneCall: Boolean = false,
                                        var voiceCallSubtitle: String = "", var phoneCallSubtitle: String = "",
                                        var virtualMobile: String = "") : Serializable {
    // Whether the agent who booked for the passenger may be called, and the line shown under it.
    var hasSupportAgentPhoneCall: Boolean = false
    var agentPhoneCallSubtitle: String = ""
}
