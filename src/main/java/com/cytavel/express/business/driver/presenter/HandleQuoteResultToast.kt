package com.cytavel.express.business.driver.presenter

import com.cytavel.express.repo.deliver.model.res.ExpressQuoteResultInfo
import com.cytavel.ui.widget.HMUIToast

/**
 * Shows quoteResult.toastMsg as a success toast using the view's context.
 */
internal fun ExpressDriverOrderDetailPresenterImpl.handleQuoteResultToast(quoteResult: ExpressQuoteResultInfo) {
    val ctx = viewContext
    HMUIToast.toastSuccess(ctx, quoteResult.toastMsg)
}
