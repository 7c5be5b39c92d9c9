package com.cytavel.messagekit.engine.model

/**
 * pageUrl names the subscribing page, url the web page asking, channel how messages arrive
 * ("0" TCP, "1" HTTP, "2" both).
 */
class HLMessageBiFrostParams {
    var pageUrl: String? = null
    var url: String? = null
    var channel: String? = null
}
