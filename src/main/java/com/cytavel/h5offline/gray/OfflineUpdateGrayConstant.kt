package com.cytavel.h5offline.gray

import com.cytavel.h5offline.HBOffline
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The gray switch of the offline packages' update: the start turns it on, and then the update
 * check waits until the home page has loaded (checkOfflineUpdate) instead of running with the
 * start. The check runs once a process, and only after HBOffline has been started.
 */
object OfflineUpdateGrayConstant {

    @Volatile
    private var grayEnable = false

    private val checked = AtomicBoolean(false)

    @JvmStatic
    fun setGrayEnable(enable: Boolean) {
        grayEnable = enable
    }

    /** True when this call is the one that runs the process's update check. */
    @JvmStatic
    fun checkOfflineUpdate(): Boolean {
        if (!grayEnable || HBOffline.config == null) return false
        return checked.compareAndSet(false, true)
    }
}
