/*
 * Pairs a deposit message with the link it opens.
 */
package com.cytavel.platform.balance.model.response

class GuideMessage {

    /**保证金文案*/
    var message: String? = null

    /**保证金文案跳转链接*/
    var messageUrl: String? = null
}
