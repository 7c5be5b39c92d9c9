package com.cytavel.hitch.business.reward.model

import java.io.Serializable

/** A reward the driver is told about: its title, text and the button that closes the dialog. */
class DriverRewardDialogData(
    var title: String? = null,
    var content: String? = null,
    var buttonText: String? = null
) : Serializable
