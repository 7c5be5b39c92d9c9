/*
 * Answers a JavaScript request about the floating window permission. Once the user confirms, both
 * flags are written into the shared result object, which is then returned by callback id.
 */
package com.cytavel.hitch.hybrid

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.vehicle.ui.floatwindow.permission.OnPermissionResult

import org.json.JSONObject

internal class HybridHitchServiceShowFloatWindowPermissionDialog(
    private val resObj: JSONObject,
    private val service: HybridHitchService,
    private val jsCallProto: JsCallProto
) : OnPermissionResult {
    override fun onDenied() {
        // Both outcomes mark the dialog as closed by confirmation, and only the enable flag
        // differs.
        resObj.put("dismissFromConfirm", true)
        resObj.put("enable", false)
        service.jsCallbackHandler.callbackOk(resObj, jsCallProto.callbackId)
    }

    override fun onGranted() {
        resObj.put("dismissFromConfirm", true)
        resObj.put("enable", true)
        service.jsCallbackHandler.callbackOk(resObj, jsCallProto.callbackId)
    }

}
