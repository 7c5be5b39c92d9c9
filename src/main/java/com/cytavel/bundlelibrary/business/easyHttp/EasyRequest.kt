/*
 * Entry points that build and optionally start a request. Each creates a fresh EasyCallback,
 * attaches it to the request and lets the init block fill it through EasyHttp. It then builds the
 * command and starts it at once only when isImmediate is set. The command is returned either way,
 * so a caller can start it later.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter

fun <REQUEST : EasyApiRequest<RESULT>, RESULT> sendRequest(context: Context,
                                                           request: REQUEST,
                                                           presenter: AbstractPresenter? = null,
                                                           init: EasyHttp<REQUEST, RESULT>.() -> Unit): EasyCommand {

    val easyCallback = EasyCallback<RESULT>()

    // buildEasyCommand reads request.callback, so it must hold the same object EasyHttp fills.
    // This replaces any callback the request already had.
    request.callback = easyCallback

    init(EasyHttp(request, easyCallback))

    val easyCommand = request.buildEasyCommand(context, presenter)

    if (easyCallback.isImmediate) {
        // Fires onStart once before the call starts; when onStart is unset, nothing runs.
        easyCallback.onStart?.invoke().takeIf {
            it != null
        } ?: Unit

        // start alone: this command keeps the callback, so executeWithCallback would run onStart again.
        easyCommand.command.start()
    }

    return easyCommand
}

fun <REQUEST : EasyMustLoginApiRequest<RESULT>, RESULT> sendMustLoginRequest(context: Context,
                                                                             request: REQUEST,
                                                                             presenter: AbstractMustLoginPresenter? = null,
                                                                             init: EasyHttp<REQUEST, RESULT>.() -> Unit): EasyCommand {

    val easyCallback = EasyCallback<RESULT>()

    request.callback = easyCallback

    init(EasyHttp(request, easyCallback))

    val easyCommand = request.buildEasyCommand(context, presenter)

    if (easyCallback.isImmediate) {
        easyCallback.onStart?.invoke().takeIf {
            it != null
        } ?: Unit

        // This command holds no callback, so executeWithCallback only starts it and onStart is not
        // fired a second time.
        easyCommand.executeWithCallback()
    }

    return easyCommand
}
