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
    fun loadCancelReasons()

    /**
     * Takes the whole selected reason plus free text, unlike CancelReasonPresenter, which takes a
     * message and an id.
     */
    fun submitReason(reason: CancleReason, content: String)

    fun showPullBlackDialog()

    fun submitEmptyReason()

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        // Tips arrive separately from the reason list, so the view may show them independently.
        fun showCancelTips(tips: CancelTipsEntity)
        fun showCancelReasons(reasons: CancelReasons)
        // Receives every risk popup text in one list.
        fun showRiskPopupTexts(texts: List<RiskPopupText>)
    }
}
