package com.cytavel.hitch.utils

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Reports what became of a listen-order push: listenOrderType says how it was handled. */
object HitchListenOrderTrackManager {

    fun trackListenOrder(openTaskId: String?, paxOrderId: String?, listenOrderType: Int, pageId: String? = null) {
        val event = BasePointUbtEvent("hitch_listen_order", "hitch")
        event.putBusinessInfo("open_task_id", openTaskId ?: "")
        event.putBusinessInfo("pax_order_id", paxOrderId ?: "")
        event.putBusinessInfo("listen_order_type", listenOrderType.toString())
        event.putBusinessInfo("page_id", pageId ?: "")
        HitchUbt.trackBasePoint(event)
    }
}
