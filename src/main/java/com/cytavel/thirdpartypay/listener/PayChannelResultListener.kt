package com.cytavel.thirdpartypay.listener

/** Hears the pay channel's own result ("SUCCESS" or the channel's status) before the pay listener. */
interface PayChannelResultListener {
    fun onResult(channelResult: String)
}
