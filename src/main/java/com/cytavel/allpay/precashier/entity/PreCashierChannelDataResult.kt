/*
 * Pairs a pre-cashier channel list with the channel chosen from it.
 */
package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

class PreCashierChannelDataResult {
    var selectedChannel: PayTypeBean? = null
    var payChannelData: PayTypeData? = null

    /**
     * True only with a non-empty channel list, a non-empty clientStyle and a selected channel; a
     * null clientStyle fails the check.
     */
    fun isAvailable(): Boolean {
        val data = payChannelData
        return data != null
                && !data.channelList.isNullOrEmpty()
                && data.clientStyle?.isNotEmpty() == true
                && selectedChannel != null
    }
}
