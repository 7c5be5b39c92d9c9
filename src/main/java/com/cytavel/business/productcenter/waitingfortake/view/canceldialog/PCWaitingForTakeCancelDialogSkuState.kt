package com.cytavel.business.productcenter.waitingfortake.view.canceldialog

import androidx.annotation.Keep
import com.cytavel.business.productcenter.waitingfortake.module.skulist.PCWaitingForTakeSkuItem

/**
 * sku列表的信息
 */
@Keep
data class PCWaitingForTakeCancelDialogSkuState(
    val header: PCWaitingForTakeCancelDialogSkuHeader? = null,
    val skuList: List<PCWaitingForTakeSkuItem>? = null
)
