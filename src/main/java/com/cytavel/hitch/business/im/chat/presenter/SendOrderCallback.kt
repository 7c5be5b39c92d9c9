/*
 * Wraps an optional Int callback as a function; null does nothing.
 */
package com.cytavel.hitch.business.im.chat.presenter

internal class SendOrderCallback(val callback: ((Int) -> Unit)?) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        callback?.invoke(it)
    }
}
