package com.cytavel.facebundle.ubt

import android.content.Context
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

/** Sends face-auth events to UBT under the "risk" business, as CFaceEventU does for the pages. */
object AuthUbt {
    fun onEvent(context: Context, event: AuthEvent, vararg params: Pair<String, String?>) {
        val ubtEvent = CustomUbtEvent(event.eventId, "risk")
        ubtEvent.putBusinessInfo("pageId", event.pageId)
        params.forEach { ubtEvent.putBusinessInfo(it.first, it.second) }
        HiUBT.getInstance().track(ubtEvent)
    }
}
