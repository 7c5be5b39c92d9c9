package com.cytavel.userbundle.business.medal.model.entity

/**
 * The medal newly got, for the dialog the medal home shows (aquarius.user.dialogsInfo); no
 * medalId means there is none to show.
 */
data class MedalDialogInfo(
    var medalId: String? = null,
    var medalName: String? = null,
    var medalIcon: String? = null
)
