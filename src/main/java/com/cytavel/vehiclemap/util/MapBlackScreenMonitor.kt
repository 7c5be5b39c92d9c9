/*
 * Replaces System.err with a wrapper when the object is first used. The wrapper watches for a
 * specific NullPointerException message about a null map state and notifies the registered
 * listeners when that message appears.
 */
package com.cytavel.vehiclemap.util

import java.io.PrintStream

object MapBlackScreenMonitor {

    // 尝试安装错误拦截器
    fun blackScreen() {
        val originalErr = System.err
        System.setErr(object : PrintStream(originalErr) {
            override fun println(x: Any?) {
                if (x != null && x.toString()
                        .contains("java.lang.NullPointerException: Attempt to invoke virtual method 'void com.autonavi.base.ae.gmap.GLMapState.setMapZoomer(float)' on a null object reference") &&
                    blackScreenListeners != null
                ) {
                    // The list is copied before iterating, and the text is still printed to the
                    // original stream afterwards.
                    blackScreenListeners?.toList()?.forEach { it() }
                }
                super.println(x)
            }
        })
    }

    init {
        blackScreen()
    }

    private var blackScreenListeners: MutableList<() -> Unit>? =  null

}
