package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/**
 * Missing fields fall back to false or an empty string; these Strings are non-null.
 */
data class DriverCheckAllowCallResponse(var hasSupportVoiceCall: Boolean = false, var hasSupportPhoneCall: Boolean = false,
                                        var voiceCallSubtitle: String = "", var phoneCallSubtitle: String = "",
                                        var virtualMobile: String = "") : Serializable
