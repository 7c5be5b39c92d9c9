/*
 * Stateless singleton UI state for the driver match screen, implementing UIState.
 */
package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.mvi.core.UIState

object HitchMatchDriverState : UIState
