package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 添加或更新联系人: contacts is the encrypted list, as getEmergencyContacts hands it back. The
 * tree names no action for it; this one pairs with taxi.onlinecar.getEmergencyContacts.
 */
@ActionValue("taxi.onlinecar.updateEmergencyContacts")
@JsonIgnoreProperties(ignoreUnknown = true)
class UpdateEmergencyRequest(var contacts: String?) : SCCommonApiModel()
