package com.cytavel.hitch.utils

import com.cytavel.imbundle.db.table.ImMessage

/**
 * The message as the server takes it in a send (the keys the chat page sends); nullable strings
 * go as "".
 */
fun ImMessage.map(): Map<String, Any> = mapOf(
    "fromNickname" to (fromNickname ?: ""),
    "fromAvatarUrl" to (fromAvatarUrl ?: ""),
    "fromAvatarIndex" to fromAvatarIndex,
    "fromUserGuid" to (fromUserGuid ?: ""),
    "msgId" to msgId,
    "data" to (data ?: ""),
    "type" to type,
    "toUserGuid" to (toUserGuid ?: ""),
    "ts" to ts,
    "bizType" to bizType,
    "passengerOrderGuid" to (passengerOrderGuid ?: ""),
    "driverOrderGuid" to (driverOrderGuid ?: "")
)
