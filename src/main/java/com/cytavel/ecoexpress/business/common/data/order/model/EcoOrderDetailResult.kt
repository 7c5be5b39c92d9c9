package com.cytavel.ecoexpress.business.common.data.order.model

import androidx.annotation.Keep

/**
 * The passenger's order detail as the order pages hold it; status is the order's status code.
 */
@Keep
class EcoOrderDetailResult {
    var status: Int? = null
}
