package com.cytavel.userbundle.business.setting.messagesetting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

/**
 * Saves the user's message settings of one channel (type: "PUSH" or "TOAST") in one app: the items
 * and the status each now has.
 */
@ActionValue("user.message.reportSettings")
class ReportMessageSettingAction(
    val type: String,
    val appName: String,
    val capsuleMessageSettings: List<CapsuleMessageSettingsModel>
) : BaseApiModel()
