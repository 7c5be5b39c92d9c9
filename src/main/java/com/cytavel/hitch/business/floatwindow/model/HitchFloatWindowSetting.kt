package com.cytavel.hitch.business.floatwindow.model

import java.io.Serializable

/**
 * The driver's float window setting: the switch and which notices it shows. A default setting has
 * everything off.
 */
data class HitchFloatWindowSetting(
    var floatWindowSwitch: Boolean = false,
    var pushOrderNotice: Boolean = false,
    var grabOrderNotice: Boolean = false,
    var performanceOrderNotice: Boolean = false
) : Serializable
