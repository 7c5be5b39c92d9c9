package com.cytavel.userbundle.business.wallet.withhold.model.entity

/**
 * One withholding channel the user may sign: its name and icon as the dialog shows them, and the
 * channel string handed back when it is chosen.
 */
data class SignChannelItem(
    var name: String? = null,
    var image: String? = null,
    var channel: String = ""
)
