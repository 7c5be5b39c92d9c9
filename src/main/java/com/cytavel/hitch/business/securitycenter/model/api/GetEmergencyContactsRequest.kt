/*
 * Fieldless request for the emergency-contacts action, with a helper that decodes its encrypted
 * response into contacts.
 */
package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.publicbundle.utils.JsonUtils

@ActionValue(value = "cytavel.onlinecar.getEmergencyContacts")
class GetEmergencyContactsRequest : HitchApiModel() {
    companion object{
        fun getEmergencyContactList(result: String):  ArrayList<EmergencyContact> {
            // Decrypt, then parse a JSON list; a null parse result becomes an empty ArrayList.
            return JsonUtils.fromJsonList(AesUtils.decrypt(result), EmergencyContact::class.java)?: ArrayList()
        }
    }
}
