/*
 * Stateless singleton UI state for the bottom notice, implementing UIState.
 */
package com.cytavel.hitch.business.match.newDriver.model.uistate

import com.cytavel.mvi.core.UIState

object BottomNoticeState : UIState
