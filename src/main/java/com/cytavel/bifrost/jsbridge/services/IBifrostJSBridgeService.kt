package com.cytavel.bifrost.jsbridge.services

import android.content.Context

interface IBifrostJSBridgeService {
    /** The user agent the tiny-app WebViews send. */
    fun getUA(context: Context): String

    /** Bridge action name -> class name of the BaseBiFrostPlugin that handles it. */
    fun loadTinyJSBridge(): HashMap<String, String>
}
