/*
 * Turns banner actions into UI state and one-shot events. Init rebuilds the whole state from the
 * action's optional info, and the two load-result actions only emit a matching single event,
 * leaving state unchanged. createInitialUiState supplies the default state used before any Init
 * arrives.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPkCardBannerUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPkCardBannerUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPkCardBannerUIState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.magicbanner.model.DslData

internal class HitchDriverPkCardBannerVM(application: Application) :
    MVIAndroidViewModel<HitchDriverPkCardBannerUIState, HitchDriverPkCardBannerUIAction, HitchDriverPkCardBannerUIEvent>(
        application
    ) {
    override fun handleAction(action: HitchDriverPkCardBannerUIAction) {
        when (action) {
            is HitchDriverPkCardBannerUIAction.Init -> {
                val pkCardBannerInfo = action.info
                // A null info and a null field are treated the same. With info = null, the state
                // gets dslUrl "" and a new DslData().
                setUiState(HitchDriverPkCardBannerUIState(dslUrl = pkCardBannerInfo?.dslUrl ?: "", dslData = pkCardBannerInfo?.dslData ?: DslData()))
            }
            is HitchDriverPkCardBannerUIAction.LoadPkCardBannerFailed -> {
                submitSingleEvent(HitchDriverPkCardBannerUIEvent.LoadPkCardBannerFailed)
            }
            is HitchDriverPkCardBannerUIAction.LoadPkCardBannerSuccess -> {
                submitSingleEvent(HitchDriverPkCardBannerUIEvent.LoadPkCardBannerSuccess)
            }
        }
    }

    override fun createInitialUiState() = HitchDriverPkCardBannerUIState()
}
