package com.cytavel.messagekit.engine.model

/**
 * What a page sends to the message/bifrost plugin: the method name and its parameters.
 */
class HLMessageBiFrostData {
    var method: String? = null
    var param: HLMessageBiFrostParams? = null
}
