/*
 * One-off event carrying the confirmed option's product code and card type.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.dialog.ui.event

import com.cytavel.mvi.core.UISingleEvent

sealed class HitchDriverSimuSelectUIEvent : UISingleEvent {
    data class ConfirmSelect(val productCode: Int, val cardType: Int): HitchDriverSimuSelectUIEvent()
}
