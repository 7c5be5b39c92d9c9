package com.cytavel.hitch.business.main.passenger.timedialog.model

/** Which parts of HitchCommonDateTimeDialog show. */
data class HitchCommonDateTimeDialogStyleModel(
    val showAddress: Boolean = true,
    val showTitle: Boolean = true,
    val showTip: Boolean = true,
    val showWarning: Boolean = true,
    val showButtonSubTitle: Boolean = true
)
