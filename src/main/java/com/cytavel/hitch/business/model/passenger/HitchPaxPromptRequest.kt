/*
 * Request for the hitch.biz.transparentReminderMsgCommon action. Both constructor values are
 * required and read-only, so every instance carries paxOrderGuid and source.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hitch.biz.transparentReminderMsgCommon")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxPromptRequest constructor(
    val paxOrderGuid: String,
    val source: Int) : HitchApiModel()
