/*
 * Holds at most one pending JavaScript callback (a handler plus its id) in a process-wide
 * singleton and delivers a numeric result code to it once. storePendingRequest replaces any
 * earlier pending pair. sendResultCode answers it and then clears it. clearPendingRequest drops it
 * unanswered.
 */
package com.cytavel.middle.securitycenter.helper

import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONObject

object CarCerRequestHelper {

    private var callbackId: String? = null
    private var jsCallbackHandler: BaseHybridService.JsCallbackHandler? = null

    const val RESULT_CODE_1001 = "1001"
    const val RESULT_CODE_1002 = "1002"
    const val RESULT_CODE_2001 = "2001"
    const val RESULT_CODE_2002 = "2002"
    const val RESULT_CODE_998 = "998"
    const val RESULT_CODE_997 = "997"
    const val RESULT_CODE_996 = "996"
    const val DEFAULT_RESULT_CODE = "999"


    fun clearPendingRequest() {
        jsCallbackHandler = null
        callbackId = null
    }

    fun storePendingRequest(callbackHandler: BaseHybridService.JsCallbackHandler, id: String) {
        Logger.d("pendingRequest callbackId=$id")
        callbackId = id
        jsCallbackHandler = callbackHandler;
    }

    fun sendResultCode(value: String?) {
        val paramValue = JSONObject()
        // An empty or null value becomes 999, "1001" becomes 1001, and a non-numeric value such as
        // "abc" becomes null.
        val resultCode = if (TextUtils.isEmpty(value)) {
            DEFAULT_RESULT_CODE.toIntOrNull()
        } else {
            value?.toIntOrNull()
        }
        paramValue.put("resultCode", resultCode)
        // The callback fires only when both handler and id are present, and both are then cleared,
        // so a repeated call without a new store sends nothing.
        if (jsCallbackHandler != null && !TextUtils.isEmpty(callbackId)) {
            Logger.d("callBack id=$callbackId resultCode=$resultCode")
            jsCallbackHandler!!.callbackOk(paramValue, callbackId!!)
            jsCallbackHandler = null
            callbackId = null
        }
    }
}
