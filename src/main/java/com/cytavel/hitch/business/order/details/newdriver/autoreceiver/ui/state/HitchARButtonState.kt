/*
 * Immutable button state: a title plus integer button-type and action-type codes, defaulting to
 * empty and zero.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

data class HitchARButtonState(
    val title: String = "",
    val buttonType: Int = 0,
    val actionType: Int = 0
) : UIState, Serializable {

}
