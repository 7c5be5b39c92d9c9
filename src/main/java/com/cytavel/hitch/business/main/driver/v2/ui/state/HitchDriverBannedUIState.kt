/*
 * Immutable state for the driver banned banner, which stays hidden under the defaults: needShow is
 * false and every text is empty.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.magicbanner.model.DslData

data class HitchDriverBannedUIState(
    val needShow: Boolean = false,
    val mainTitle: CharSequence = "",
    val subTitle: String = "",
    val jumpUrl: String = "",
    val banListDslUrl: String = "",
    val banMsgInfo: DslData = DslData(),
) : UIState
