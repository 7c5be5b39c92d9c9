package com.cytavel.hitch.business.order.details.newdriver.modifyjourney

import com.cytavel.mvi.core.UIState

/** The journey change part keeps no state of its own; everything goes out as events. */
class DriverModifyJourneyOperationUIState : UIState
