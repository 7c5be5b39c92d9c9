/*
 * Pairs a built command with its optional EasyCallback. execute runs the command directly, while
 * executeWithCallback first fires onStart, if set, and then starts it.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import com.cytavel.corebundle.net.command.inter.ICommand

class EasyCommand(var command: ICommand, var callback: EasyCallback<*>? = null) {

    fun execute() {
        command.execute()
    }

    fun executeWithCallback() {
        callback?.onStart?.invoke().takeIf {
            it != null
        } ?: Unit
        command.start()
    }
}
