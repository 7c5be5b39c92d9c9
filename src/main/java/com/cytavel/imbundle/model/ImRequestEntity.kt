package com.cytavel.imbundle.model

/**
 * One message as it goes out through IM: the id it travels under (partentMessageId, the stored
 * message's msgId), the user it goes to and its body (the message's JSON).
 */
class ImRequestEntity(
    var partentMessageId: String = "",
    var toUserId: String = "",
    var content: String = ""
)
