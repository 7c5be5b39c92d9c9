package com.cytavel.hitch.business.order.details.newdriver.vm

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class OrderDetailHandler(private val model: HitchDriverMapOrderDetailViewModel, looper: Looper?) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            HitchDriverMapOrderDetailViewModel.MSG_REFRESH_ORDER -> {
                model.mOrderDetailLD.value?.apply {
                    val list = paxJourneys.filter { item -> item.orderStatus != -1 && item.orderStatus != 60 }
                    model.refreshOrderDetail(driverJourneyGuid, list.getOrNull(0)?.passengerJourneyGuid
                            ?: "")
                }
                // Keep polling with the same delay while it is positive
                (msg.obj as? Long)?.run {

                    if (this>0L) this else null
                }?.let { delay ->
                    val delayMsg = Message.obtain()
                    delayMsg.what = HitchDriverMapOrderDetailViewModel.MSG_REFRESH_ORDER
                    delayMsg.obj = delay
                    sendMessageDelayed(delayMsg, delay)
                }
            }
        }

    }
}
