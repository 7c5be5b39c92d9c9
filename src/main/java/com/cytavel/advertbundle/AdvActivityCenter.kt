package com.cytavel.advertbundle

import android.app.Activity
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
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

    /** What a page hears from the activity center's dialogs. */
    interface ActivityCenterCallback {
        fun onDialogDismiss(finish: Boolean)
        fun dialogReadytoLoad(dialog: OperationDialog)
        fun onDialogNotShow()
        fun onDialogShow()
    }

    /** Told when a page may go on after a blocking event of the activity center. */
    interface ActivityBlockCallback {
        fun onUnblock()
    }

    private val pageCallbacks = HashMap<String, ActivityCenterCallback>()

    /** The page's callback, until dismiss(pageId). */
    @JvmStatic
    fun setCallback(pageId: String, activity: Activity, callback: ActivityCenterCallback) {
        pageCallbacks[pageId] = callback
    }

    @JvmStatic
    fun dismiss(pageId: String, activity: Activity) {
        pageCallbacks.remove(pageId)
    }

    /**
     * Stand-in for the activity center's blocking dialog (the operations service is not part of
     * this build): no dialog is shown, the page's callback hears so, and the page goes on at once.
     */
    @JvmStatic
    fun showCenterDialog(event: String, pageId: String, hotline: String?, callback: ActivityBlockCallback) {
        printLog("[$pageId] $event: no center dialog")
        pageCallbacks[pageId]?.onDialogNotShow()
        callback.onUnblock()
    }

    private fun keyOf(model: MsgContentModel, pageId: String): String =
        "${pageId.ifBlank { model.pageId.orEmpty() }}:${model.type}:${model.businessId}"
}
