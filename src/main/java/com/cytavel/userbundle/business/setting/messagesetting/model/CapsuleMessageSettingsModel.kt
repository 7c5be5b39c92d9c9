/*
 * Mutable, serializable record of one notification setting, whose on/off state is the string
 * capsuleTypeStatus.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class CapsuleMessageSettingsModel : Serializable {

    var capsuleKey: String = ""
    var capsuleKeyName: String = ""
    var capsuleDesc: String = ""
    var capsuleTypeStatus: String = ""
    var capsuleType: String = ""
    var capsuleClassify: String = ""

    /**
     * Any value other than "close" or "open", such as the initial one, makes both isStatusClose
     * and isStatusOpen false.
     */
    val isStatusClose: Boolean
        get() = capsuleTypeStatus == "close"

    val isStatusOpen: Boolean
        get() = capsuleTypeStatus == "open"

    fun setStatusClose() {
        capsuleTypeStatus = "close"
    }

    fun setStatusOpen() {
        capsuleTypeStatus = "open"
    }
}
