package com.cytavel.hitch.business.main.passenger.timedialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * What HitchCommonDateTimeDialog shows: the journey's ends, the window the time may be picked in
 * (planStartTimeStart to planStartTimeEnd, ms), its texts and style.
 */
data class HitchCommonDateTimeModel(
    val startAddr: HitchRouteAddress? = null,
    val endAddr: HitchRouteAddress? = null,
    val planStartTimeStart: Long = 0L,
    val planStartTimeEnd: Long = 0L,
    val titleInfo: RichTextEntity? = null,
    val defaultSetTimeTip: RichTextEntity? = null,
    val bottomBtnTitle: String = "",
    val warningText: String = "",
    val buttonSubTitle: String = "",
    val styleModel: HitchCommonDateTimeDialogStyleModel = HitchCommonDateTimeDialogStyleModel(),
    val dialogUbtModel: HitchCommonDateTimeDialogUbtModel = HitchCommonDateTimeDialogUbtModel()
)
