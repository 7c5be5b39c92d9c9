package com.cytavel.express.repo.deliver.model.res

/**
 * A driver's quote result as the TCP channel pushes it (JSON body); toastMsg is the message shown
 * to the driver, null when the push carries none.
 */
data class ExpressQuoteResultInfo(
    var toastMsg: String? = null
)
