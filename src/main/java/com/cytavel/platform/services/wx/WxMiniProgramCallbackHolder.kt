package com.cytavel.platform.services.wx

import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback

/** The mini program callbacks that IWXService's callers added and have not yet removed. */
object WxMiniProgramCallbackHolder {

    private val callbacks = mutableListOf<WxMiniProgramCallback>()

    fun addCallback(callback: WxMiniProgramCallback?) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: WxMiniProgramCallback?) {
        callbacks.remove(callback)
    }
}
