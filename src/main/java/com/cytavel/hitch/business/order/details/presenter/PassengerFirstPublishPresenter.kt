/*
 * Declares a presenter contract over HitchRoute values, with methods to match, describe, publish,
 * save and delete routes, plus a nested View that the presenter drives.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute

interface PassengerFirstPublishPresenter : BasePresenter {

    /**
     * Result is nullable, so callers must handle no route being returned from the given list.
     */
    fun matchRoute(routes: List<HitchRoute>): HitchRoute?

    fun getRouteText(startAddress: String): String?

    fun publishRoute(hitchRoute: HitchRoute)

    fun saveRoute(hitchRoute: HitchRoute)

    fun deleteRoute(hitchRoute: HitchRoute)

    /**
     * Combines error, loading and message display with a finish call the presenter can trigger.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {

        fun finish()
    }
}
