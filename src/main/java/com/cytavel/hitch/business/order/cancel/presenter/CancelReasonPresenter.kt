/*
 * Declares the contract between a cancel-reason screen and its presenter. The presenter loads
 * reasons, submits a chosen or empty reason and opens a pull-black dialog. The View receives the
 * reason list and a pull-black success callback, and inherits loading, message and error display.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons

interface CancelReasonPresenter : BasePresenter {

    fun loadCancelReasons()

    fun submitReason(reasonMsg: String, reasonId: Int)

    fun showPullBlackDialog()

    fun submitEmptyReason()

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showCancelReasons(reasons: CancelReasons)

        fun onPullBlackSuccess()
    }
}
