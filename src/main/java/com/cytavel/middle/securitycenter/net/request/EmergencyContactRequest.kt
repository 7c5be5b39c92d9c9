/*
 * Request for the emergency-contacts action, plus a helper that turns the encrypted String
 * response into contacts.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.publicbundle.utils.JsonUtils

@ActionValue("taxi.onlinecar.getEmergencyContacts")
class EmergencyContactRequest : SCCommonApiModel() {

    companion object {
        fun getEmergencyContactList(result: String): ArrayList<EmergencyContact> {
            val decodeStr = AesUtils.decrypt(result)
            // If parsing yields null, the elvis return gives an empty list, so callers never
            // receive null.
            return JsonUtils.parseList(decodeStr, EmergencyContact::class.java) ?: return arrayListOf()
        }
    }

}
