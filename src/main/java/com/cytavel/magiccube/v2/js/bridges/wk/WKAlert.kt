/*
 * Exposes an "alert" call to script. It reads the first argument object into an AlertDescriptor
 * and routes button clicks back to that object's onClickButton function. It then posts the
 * descriptor to the card context so the alert is shown later.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import org.json.JSONArray

class WKAlert : BaseCardWKBridge(), IWKVoidBridge {

    companion object {
        /**
         * The active check runs when the posted task runs, not during invoke, so an alert queued
         * just before the bridge stops being active is dropped.
         */
        private fun showAlert(alert: WKAlert, alertDesc: AlertDescriptor) {
            if (!alert.isActive()) return
            alert.config?.loading?.showAlert(alertDesc)
        }
    }

    override fun getName() = "alert"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        // Undefined or released wrappers end the call silently, with no alert shown and no error
        // sent back.
        if (array == null || array.isUndefined() || array.isReleased()) return
        val arg = array.getObject(0) ?: return
        if (arg.isUndefined() || arg.isReleased()) return
        val alertDesc = AlertDescriptor.fromJSObject(arg)
        alertDesc.setOnButtonClickListener(object : AlertDescriptor.IOnButtonClickListener {
            override fun onButtonClick(which: Int, buttonDesc: AlertDescriptor.ButtonDescriptor) {
                val jsArray = JSONArray()
                // The script gets a one-element array holding the listener's `which` value.
                jsArray.put(which)
                // 回到 JS 线程回调 onClickButton
                array.post(Runnable {
                    // A click can come after the script context is gone, so the callback is
                    // skipped for a released main object.
                    if (main.isReleased()) return@Runnable
                    arg.callFunction("onClickButton", WKJSArray(main.getContext(), jsArray, null))
                })
            }

        })
        // If card or its cardContext is null, nothing is posted and the alert never appears.
        card?.let {
            it.cardContext?.post {
                showAlert(
                    this,
                    alertDesc
                )
            }
        }
    }

}
