/*
 * Contract between the route-manager screen and its presenter: the presenter loads routes for the
 * passenger or driver role, and the view shows routes, errors and loading, and enables or disables
 * adding.
 */
package com.cytavel.hitch.business.route.manager.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute

interface HitchRouteManagerPresenter : BasePresenter {
    fun loadRoutes(isPassenger: Boolean)

    interface View : ErrorMessageView, LoadingView {
        fun showRoutes(routeList: List<HitchRoute>)
        /**
         * 是否显示无限添加
         */
        fun setAddButtonEnabled(enabled: Boolean)
    }
}
