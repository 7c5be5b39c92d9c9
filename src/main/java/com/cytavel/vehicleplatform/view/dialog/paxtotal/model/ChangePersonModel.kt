package com.cytavel.vehicleplatform.view.dialog.paxtotal.model

import java.io.Serializable

/**
 * One choice of ChangePassengerTotalDialog: a passenger count with its unit and note, whether it
 * may be chosen, and the row width the dialog gives it (px).
 */
class ChangePersonModel(
    var passengerNum: Int? = null,
    var numUnit: String? = null,
    var chooseInfo: String? = null,
    var canChoose: Boolean = true,
    var width: Int? = null
) : Serializable
