package com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog

import androidx.annotation.Keep

/**
 * The cancel second-confirm dialog's config: its texts and art, whether it cancels directly, its
 * rule page and the order figures it reports.
 */
@Keep
class CancelOrderConfirmDialogInfo {
    var title: String? = null
    var subTitle: String? = null
    var topBackgroundUrl: String? = null
    var directCancel: Boolean? = null
    var cancelRuleUrl: String? = null
    var pageEstimatedPrice: Int? = null
    var estimatedPrice: Int? = null
    var couponPrice: Int? = null
    var orderStatus: Int? = null
    var bizType: Int? = null
}
