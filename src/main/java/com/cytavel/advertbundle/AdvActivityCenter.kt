package com.cytavel.advertbundle

import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.printLog

/**
 * The activity center's side of the TCP adverts: the codes an advert reports when it fails, times
 * out or finds no handler, and the marks that close an event (its dialog shown or given up, its
 * polling over), written to the advert log.
 */
object AdvActivityCenter {

    private const val CODE_ERROR = -1
    private const val CODE_FAILED = -2
    private const val CODE_TIMEOUT = -3

    /** No handler, no subscription or no event for a page. */
    @JvmStatic
    fun getErrorCode(): Int = CODE_ERROR

    /** The advert's dialog failed to load. */
    @JvmStatic
    fun failedResult(): Int = CODE_FAILED

    /** The advert's dialog was not ready in time. */
    @JvmStatic
    fun timeoutResult(): Int = CODE_TIMEOUT

    /** The event's dialog was shown or given up: the event is used. */
    @JvmStatic
    fun markConsumed(model: MsgContentModel, pageId: String) {
        printLog("[${keyOf(model, pageId)}] consumed")
    }

    /** The event's polling ended (an ad shown or failed), whatever the user did. */
    @JvmStatic
    fun markEventHandled(model: MsgContentModel, pageId: String) {
        printLog("[${keyOf(model, pageId)}] handled")
    }

    private fun keyOf(model: MsgContentModel, pageId: String): String =
        "${pageId.ifBlank { model.pageId.orEmpty() }}:${model.type}:${model.businessId}"
}
