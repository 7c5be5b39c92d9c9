package com.cytavel.ecoexpress.business.common.data.order.model

import androidx.annotation.Keep

/**
 * The insurance page that the order page opens.
 */
@Keep
class EcoInsuranceLinkResult {
    var url: String? = null
}
