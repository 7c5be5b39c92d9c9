/*
 * Sends exposure and click tracking events for a message to HiUBT. Both methods build their event
 * with the same fixed platform and page identifiers and tag it with systemcode "62". They then add
 * the page id and the message's position, msgId, style (as templateId) and toastPushType (as
 * push_type), skipping any that are null.
 */
package com.cytavel.messagekit.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.messagekit.engine.model.HLMessageModel

object MessageUbt {
    fun reportExpose(pageId: String?, model: HLMessageModel?) {
        val event = ExposeEvent(
            "platform",
            "component_default_page",
            "platform_app_push",
            "platform_app_push",
            1
        )
        event.putBusinessInfo("systemcode", "62")
        pageId?.let { event.putBusinessInfo("page_id", it) }
        // A null model still sends the event, just without any message fields.
        model?.let {
            it.position?.let { pos -> event.putBusinessInfo("position", pos) }
            it.msgId?.let { id -> event.putBusinessInfo("msg_id", id) }
            it.style?.let { style -> event.putBusinessInfo("templateId", style) }
            it.toastPushType?.let { type -> event.putBusinessInfo("push_type", type) }
        }
        HiUBT.getInstance().track(event)
    }

    fun reportClick(pageId: String?, model: HLMessageModel?) {
        val event = ClickButtonEvent(
            "platform",
            "component_default_page",
            "platform_app_push"
        )
        event.putBusinessInfo("systemcode", "62")
        pageId?.let { event.putBusinessInfo("page_id", it) }
        // Uses the same key mapping as reportExpose; change the two together so exposure and click
        // events stay comparable.
        model?.let {
            it.position?.let { pos -> event.putBusinessInfo("position", pos) }
            it.msgId?.let { id -> event.putBusinessInfo("msg_id", id) }
            it.style?.let { style -> event.putBusinessInfo("templateId", style) }
            it.toastPushType?.let { type -> event.putBusinessInfo("push_type", type) }
        }
        HiUBT.getInstance().track(event)
    }
}
