/*
 * Carries what the cancel dialog shows: title, subtitle, icon and background URLs, the SKU list
 * state, a pax-number selector state, free-form dynamic data and tracking parameters. All fields
 * are optional except labelType, which defaults to 1.
 */
package com.cytavel.business.productcenter.waitingfortake.view.canceldialog

import androidx.annotation.Keep
import com.cytavel.business.productcenter.waitingfortake.model.PCWaitingForTakePaxNumSelectorState
import java.util.HashMap

@Keep
data class PCWaitingForTakeCancelDialogState(
    val title: String? = null,
    val subtitle: String? = null,
    val iconUrl: String? = null,
    val bgUrl: String? = null,
    val skuState: PCWaitingForTakeCancelDialogSkuState? = null,
    val paxNumSelectorState: PCWaitingForTakePaxNumSelectorState? = null,
    val dynamicData: Map<String, Any>? = null,
    val trackParam: HashMap<String, String>? = null,
    val labelType: Int = 1,
)
