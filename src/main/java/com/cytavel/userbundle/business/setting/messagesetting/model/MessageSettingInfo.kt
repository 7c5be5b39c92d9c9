package com.cytavel.userbundle.business.setting.messagesetting.model

import java.io.Serializable

/**
 * One app's message settings, as the settings query returns them: the groups of items.
 */
class MessageSettingInfo : Serializable {
    var userCapsuleMessageSettings: List<UserCapsuleMessageSettingsModel>? = null
}
