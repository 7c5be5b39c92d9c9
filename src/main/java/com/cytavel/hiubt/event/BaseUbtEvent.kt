package com.cytavel.hiubt.event

import org.json.JSONObject

/**
 * One entry of the UBT event log: its type, category, the fields of its type (detail properties) and
 * the business values the caller attaches. HiUBT stamps and sends it.
 */
open class BaseUbtEvent(val eventType: String, val categoryId: String?) {

    val timestamp: Long = System.currentTimeMillis()

    /** The values the caller attaches. */
    val businessInfo: MutableMap<String, String> = LinkedHashMap()

    /** The fields of the event's type (page, button, point...). */
    val detailProperties: MutableMap<String, String> = LinkedHashMap()

    open fun putBusinessInfo(key: String, value: Any?): BaseUbtEvent {
        // A null value leaves the key out; others are kept as text.
        if (value != null) businessInfo[key] = value.toString()
        return this
    }

    fun putBusinessInfo(info: Map<String, Any?>?): BaseUbtEvent = putAllBusinessInfo(info)

    fun putAllBusinessInfo(info: Map<String, Any?>?): BaseUbtEvent {
        info?.forEach { (key, value) -> putBusinessInfo(key, value) }
        return this
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("event_type", eventType)
        put("category_id", categoryId ?: "")
        put("timestamp", timestamp)
        put("detail", JSONObject(detailProperties as Map<*, *>))
        put("business_info", JSONObject(businessInfo as Map<*, *>))
    }
}
