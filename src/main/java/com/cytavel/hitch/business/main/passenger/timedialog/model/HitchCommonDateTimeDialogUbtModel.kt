package com.cytavel.hitch.business.main.passenger.timedialog.model

/** Tracking of HitchCommonDateTimeDialog: the pop type and the page it opens on. */
data class HitchCommonDateTimeDialogUbtModel(
    val popType: Int = 0,
    val pageId: String = ""
)
