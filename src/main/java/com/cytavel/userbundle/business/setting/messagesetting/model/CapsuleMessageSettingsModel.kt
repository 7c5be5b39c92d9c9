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
     * The status is a plain string. Any value other than "open" or "close", including the empty
     * default, makes both checks false.
     */
    fun isStatusClose(): Boolean {
        return capsuleTypeStatus == "close"
    }

    fun isStatusOpen(): Boolean {
        return capsuleTypeStatus == "open"
    }

    fun setStatusClose() {
        capsuleTypeStatus = "close"
    }

    fun setStatusOpen() {
        capsuleTypeStatus = "open"
    }
}
