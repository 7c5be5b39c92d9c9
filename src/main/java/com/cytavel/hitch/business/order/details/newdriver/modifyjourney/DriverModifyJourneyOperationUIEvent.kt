package com.cytavel.hitch.business.order.details.newdriver.modifyjourney

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/** One-shot results of the driver's journey change, for DriverModifyJourneyOperationPage. */
sealed class DriverModifyJourneyOperationUIEvent : UISingleEvent {
    class ShowDialog(val state: HLPHDynamicDialogState) : DriverModifyJourneyOperationUIEvent()
    class Toast(val message: String?) : DriverModifyJourneyOperationUIEvent()
}
