/*
 * Gives a label's display text and turns a null text into an empty string, so callers never get
 * null.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreOrderInfoUIState

internal fun HitchDriverPreOrderInfoVM.labelText(item: HitchDriverPreOrderInfoUIState.Label): CharSequence {
    return item.text ?: ""
}
