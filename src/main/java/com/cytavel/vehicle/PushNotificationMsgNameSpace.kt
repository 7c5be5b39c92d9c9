package com.cytavel.vehicle

import org.json.JSONObject

/**
 * Reads the extras of an opened notification (the JSON that PushDispatcher broadcasts as
 * "content_notification_msg").
 */
internal object PushNotificationMsgNameSpace {

    /**
     * Returns null for an empty text or text that fails to parse as a JSON object.
     */
    fun decodeNotificationMsg(content: String?): JSONObject? {
        if (content.isNullOrEmpty()) {
            return null
        }
        return try {
            JSONObject(content)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * The message id that the vehicle ack reports ("pushMsgId"), null when the extras don't carry one.
 */
internal fun JSONObject.resolveMsgId(): String? =
    if (has("pushMsgId")) optString("pushMsgId") else null
