/*
 * Handles cancelling the floating window permission dialog: it marks the dialog as not dismissed
 * by confirmation and returns the shared result object to JavaScript.
 */
package com.cytavel.hitch.hybrid

import com.dalbelio.hybrid.JsCallProto

import org.json.JSONObject

internal class HybridHitchServiceShowFloatWindowPermissionDialogCancel(
    private val resObj: JSONObject,
    private val service: HybridHitchService,
    private val jsCallProto: JsCallProto
) : () -> Unit {
    override fun invoke() {
        resObj.put("dismissFromConfirm", false)
        service.jsCallbackHandler.callbackOk(resObj, jsCallProto.callbackId)
    }

}
