/*
 * Pairs the chosen comment tags with the remark configuration they came from.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class HitchPaxRemarkModel(
    val commentTags: ArrayList<PaxRemarkItemDetail>?,
    val configModel: HitchPaxRemarkConfigModel?
) : Serializable
