package com.cytavel.hitch.business.order.details.newdriver.vm.ui.state

import com.cytavel.mvi.core.UIState

/**
 * The page keeps its order state in the view model's LiveData, so the MVI state carries nothing.
 */
object HitchOrderDetailDriverCTIUIState : UIState
