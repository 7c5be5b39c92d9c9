package com.cytavel.hitch.business.model.model

import java.io.Serializable

/**
 * State of the order detail tips popup, handed to the passenger order detail page as an extra
 * ("tips_info"); status 2 records that a showing popup was dismissed.
 */
data class HitchTipsInfo(
    val status: Int = 0
) : Serializable
