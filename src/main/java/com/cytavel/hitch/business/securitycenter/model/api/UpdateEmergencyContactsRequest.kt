package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * Saves the emergency contacts; contacts is the list as one string, as the caller built it.
 */
@ActionValue(value = "cytavel.onlinecar.updateEmergencyContacts")
class UpdateEmergencyContactsRequest : HitchApiModel() {
    var contacts: String = ""
}
