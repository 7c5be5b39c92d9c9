/*
 * Records which SDKs have reported readiness and calls the registered callback once CMCC and
 * MOBTECH are both ready, or CMCC alone on the "CM" channel.
 */
package com.cytavel.sdkInitComplete

object SdkinitCompleteImp {

    private var callback: ISdkInitComplete? = null
    private var cmccReady = false
    private var mobtechReady = false
    private var initComplete = false

    fun setCallback(callback: ISdkInitComplete) {
        this.callback = callback
    }

    fun onSdkTypeReported(sdkType: String, channel: String?) {
        if (sdkType == "CMCC") {
            cmccReady = true
        } else if (sdkType == "MOBTECH") {
            mobtechReady = true
        }

        // Complete once both SDKs are ready, or CMCC alone on the "CM" channel
        if (mobtechReady && cmccReady || (channel == "CM" && cmccReady)) {
            // onComplete runs before initComplete is set, so getInitComplete returns false inside
            // the callback, and every later report calls onComplete again.
            callback?.onComplete()
            initComplete = true
        }
    }

    fun getInitComplete(): Boolean{
        return initComplete
    }
}
