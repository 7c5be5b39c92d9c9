/*
 * Defines the contract between a route-adding presenter and its view. The view asks the presenter
 * to add a route or load saved addresses. The presenter answers through onAddSuccess or
 * onAddFailed, or by showing the home and company addresses. setNeedFinish and getCoroutineSupport
 * expose extra presenter state.
 */
package com.cytavel.hitch.business.route.add.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
interface HitchRouteAddPresenter : BasePresenter {
    /**
     * Either route in the pair may be null, and isPlatform is false unless the caller passes it.
     */
    fun requestRouteAdd(isPassenger: Boolean, hitchRoute: Pair<HitchRoute?, HitchRoute?>, isPlatform: Boolean = false)

    /** Loads the saved home and company addresses into the view. */
    fun loadFrequentAddress()

    fun setNeedFinish(needFinish: Boolean)

    fun getCoroutineSupport(): CoroutineSupport

    interface View : ErrorMessageView, LoadingView {
        fun onAddSuccess()

        fun showHomeAddr(homeAddr: HitchRouteAddress)

        fun showCompanyAddr(companyAddr: HitchRouteAddress)

        fun onAddFailed(needFinish: Boolean)
    }
}
