package com.cytavel.express.business.driver.presenter

import com.cytavel.express.repo.deliver.model.res.ExpressQuoteResultInfo
import com.cytavel.ui.widget.HMUIToast

/**
 * Shows quoteResult.toastMsg as a success toast using the presenter's context (the view's activity).
 */
internal fun ExpressDriverOrderDetailPresenterImpl.handleQuoteResultToast(quoteResult: ExpressQuoteResultInfo) {
    val ctx = context
    HMUIToast.toastSuccess(ctx, quoteResult.toastMsg)
}
