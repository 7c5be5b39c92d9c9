/*
 * Contract between a cancel-order screen and its presenter. The presenter loads cancel tips and
 * reasons, submits a reason along with a phone number, and confirms the cancellation. The View
 * receives tips, success and dialog content, and gets error, message and loading callbacks from
 * its parent interfaces.
 */
package com.cytavel.express.business.order.cancel.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.repo.deliver.model.res.ExpressCancelTipsEntity

interface ExpressOrderCancelPresenter : BasePresenter {

    fun loadCancelTips()

    fun submitCancelReason(phoneNum: String)

    fun loadCancelReasons()

    fun confirmCancel()

    interface View : ErrorMessageView, BaseView, MessageView, LoadingView {

        fun showCancelTips(tipsEntity: ExpressCancelTipsEntity)

        fun showCancelSuccess()

        fun showCancelDialog(mainTitle: String, msg: String, btnMsg: String)

        // Redeclared without a body, so every View implementation must supply both setResult
        // overloads.
        override fun setResult(result: Int)

        override fun setResult(result: Int, intent: Intent?)
    }

}
