package com.cytavel.ecoexpress.business.taxi.orderProcess.model

import androidx.annotation.Keep

/**
 * The answer to a taxi order's cancel: the page that asks for the cancel reason, if any.
 */
@Keep
class AggTaxiCancelOrderInfo {
    var cancelReasonPage: String? = null
}
