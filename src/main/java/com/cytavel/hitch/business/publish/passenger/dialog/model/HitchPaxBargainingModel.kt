package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.model.entity.DickerInfo
import java.io.Serializable

/**
 * What the bargaining dialog opens with: the price bounds of the trip and the price already
 * offered, -1 or 0 when none was.
 */
data class HitchPaxBargainingModel(
    val bargainingDialogInfo: DickerInfo,
    val bargainingPrice: Int = -1
) : Serializable
