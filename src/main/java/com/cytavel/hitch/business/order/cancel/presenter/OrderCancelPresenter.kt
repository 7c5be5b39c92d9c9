/*
 * Sets the contract between an order-cancel screen and its presenter. The presenter loads
 * pre-cancel data, cancel reasons and tips. It also handles the chosen reason, the risk-popup
 * confirmation and the final confirmation. View receives the outcomes as tips, a result state, a
 * dialog, a pending state or risk popup texts, and inherits loading, message and error display
 * from its base interfaces.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

interface OrderCancelPresenter : BasePresenter {

    fun onRiskPopupConfirm()

    fun cancelOrderWithDetail(order: PassengerOrderDetail, type: Int?, reason: String?)

    /**
     * This is the only method here with a default body, and that body is empty, so an
     * implementation that does not override it ignores the chosen reason.
     */
    fun onCancelReasonChosen(type: Int?, reason: String?) {}

    fun confirmCancelAction()

    fun openCancelRulePage()

    fun getPreCancelData()

    fun getCancelReasonList()

    fun loadCancelTips()

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {

        fun showCancelTips(cancelTip: CancelTipsEntity)

        /** The state of a sponsored cancel: its status, title, current status text and content. */
        fun showCancelResult(status: Int, title: String, currentStatus: String, content: String)

        fun showCancelDialog(mainTitle: String, msg: String, btnMsg: String)

        fun showCancelPending()

        fun showRiskPopup(texts: List<RiskPopupText>)

    }
}
