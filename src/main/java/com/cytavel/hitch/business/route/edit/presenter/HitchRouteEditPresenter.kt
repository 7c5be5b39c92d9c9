/*
 * Defines the contract between a route-editing presenter and its view. setPageMode takes a plain
 * Int type. The add, update and delete calls are keyed by the passenger flag plus either a full
 * HitchRoute or a route guid. Each outcome returns as showEditDone, showRouteDeleted or
 * showSaveResult, with errors and loading going through the inherited view interfaces.
 */
package com.cytavel.hitch.business.route.edit.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
interface HitchRouteEditPresenter : BasePresenter {
    fun setPageMode(type: Int)
    fun requestRouteDelete(isPassenger: Boolean, guid: Long)
    fun requestRouteAdd(isPassenger: Boolean, hitchRoute: HitchRoute)
    fun deleteRoute(isPassenger: Boolean, guid: Long)
    fun requestRouteUpdate(isPassenger: Boolean, hitchRoute: HitchRoute)

    /**
     * This view only receives results.
     */
    interface View : ErrorMessageView, LoadingView {
        fun showAddress(addr: HitchRouteAddress)
        fun showEditDone()
        fun showRouteDeleted()
        fun showSaveResult()
    }
}
