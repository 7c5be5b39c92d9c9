/*
 * Groups notification settings under a named group; a group counts as not important unless its
 * groupKey is orderMsgs or interactMsgs.
 */
package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

class UserCapsuleMessageSettingsModel : Serializable {

    var capsuleGroup: List<CapsuleMessageSettingsModel>? = null
    var groupName: String = ""
    var groupKey: String = ""

    val isNotImportant: Boolean
        get() = groupKey != "orderMsgs" && groupKey != "interactMsgs"
}
