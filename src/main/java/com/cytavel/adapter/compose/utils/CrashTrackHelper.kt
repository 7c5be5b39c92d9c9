package com.cytavel.adapter.compose.utils

/**
 * Where the compose widgets report states that would crash later (an empty child, a holder whose
 * view already has a parent); the host sets the callbacks.
 */
object CrashTrackHelper {

    interface CrashCallBack {
        fun onCrash(name: String, params: HashMap<String, String>)
    }

    private var callBack: ((String, HashMap<String, String>) -> Unit)? = null
    private var crashCallBack: CrashCallBack? = null

    fun getCallBack() = callBack

    fun setCallBack(callBack: ((String, HashMap<String, String>) -> Unit)?) {
        this.callBack = callBack
    }

    fun getCrashCallBack() = crashCallBack

    fun setCrashCallBack(crashCallBack: CrashCallBack?) {
        this.crashCallBack = crashCallBack
    }
}
