package com.cytavel.biztoolkit.pay.manager.tracker

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * Tracks a payment as two custom UBT events: the request sent to the cashier and its result, each
 * with the caller's parameters (scene, order, result...).
 */
class HLPHPaymentTrackerImpl {

    fun trackPayRequest(params: Map<String, String>) = track("hlph_pay_request", params)

    fun trackPayResult(params: Map<String, String>) = track("hlph_pay_result", params)

    private fun track(eventId: String, params: Map<String, String>) {
        HiUBT.getInstance().track(CustomUbtEvent(eventId, "hitch").apply { putAllBusinessInfo(HashMap(params)) })
    }
}
