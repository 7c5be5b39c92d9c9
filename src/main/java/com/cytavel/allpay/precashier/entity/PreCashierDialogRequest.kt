package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * What the pre-cashier dialog lists: the channel data that getPreCashierChannelData answered, the
 * channel chosen so far and the amount to pay.
 */
class PreCashierDialogRequest {
    var payChannelData: PayTypeData? = null
    var selectedChannel: PayTypeBean? = null
    var amount: String? = null

    /** True when there are channels to list and one of them is chosen. */
    val isAvailable: Boolean
        get() = !payChannelData?.channelList.isNullOrEmpty() && selectedChannel != null
}
