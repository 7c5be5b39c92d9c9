package com.cytavel.hitch.business.route.edit.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
interface HitchRouteEditPresenter : BasePresenter {
    /**
     * This view only receives results. The interface itself declares no request methods beyond
     * those inherited from BasePresenter.
     */
    interface View : ErrorMessageView, LoadingView {
        fun showAddress(addr: HitchRouteAddress)
        fun showEditDone()
        fun showRouteDeleted()
        fun showSaveResult()
    }
}
