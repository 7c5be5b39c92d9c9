package com.cytavel.hitch.business.publish.passenger.dialog.model

/**
 * What the passenger count dialog opens with: the counts chosen so far, the phone number of a
 * call for someone else, the dialog configuration and the trip facts it shows.
 */
data class HitchPaxCountModel(
    val adults: Int = 0,
    val children: Int = 0,
    val youngChildren: Int = 0,
    val phoneNum: String? = "",
    val config: HitchPaxCountConfigModel? = null,
    val isInCity: Boolean = false,
    val distance: Int = 0,
    val popType: Int = 0,
    val depCity: String? = ""
)
