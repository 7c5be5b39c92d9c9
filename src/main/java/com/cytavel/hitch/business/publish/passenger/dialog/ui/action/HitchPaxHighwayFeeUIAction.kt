/*
 * Sealed action set for the highway fee dialog, whose single case carries the chosen
 * HighwayFeeOption.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HighwayFeeOption
import com.cytavel.mvi.core.UIAction

sealed class HitchPaxHighwayFeeUIAction : UIAction {

    /**
     * 选中高速费
     */
    data class SelectItemUpdate(val item: HighwayFeeOption): HitchPaxHighwayFeeUIAction()
}
