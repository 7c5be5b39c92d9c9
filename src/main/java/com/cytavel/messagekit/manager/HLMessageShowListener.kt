package com.cytavel.messagekit.manager

/**
 * Told each time a message is shown on a subscribed page.
 */
fun interface HLMessageShowListener {
    fun onShow(pageUrl: String?, msgId: String?)
}
