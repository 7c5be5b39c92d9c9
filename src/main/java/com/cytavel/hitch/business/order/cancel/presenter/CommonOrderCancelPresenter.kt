/*
 * Declares the contract for a general order-cancel screen. The presenter fetches pre-cancel data
 * and the reason list, then submits a cancellation. Its View receives tips text, the reasons and a
 * list of risk popup texts, and inherits loading, message and error display.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText

interface CommonOrderCancelPresenter : BasePresenter {
    fun getPreCancelData()

    fun getCancelReasonList()

    /**
     * Both parameters are nullable, so implementations must accept a cancellation with no chosen
     * reason and no text.
     */
    fun cancelSubmit(cancelReason: CancleReason?, msg: String?)

    /** Opens the cancel rule page of the order's side. */
    fun submitEmptyReason()

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showPreCancelText(tipsEntity: CancelTipsEntity)
        fun showCancelReasons(cancle: CancelReasons)
        fun showRiskPopupText(riskPopupText: List<RiskPopupText>)
    }
}
