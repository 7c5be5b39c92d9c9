package com.cytavel.deviceinfo.util

import com.cytavel.android.component.logger.core.HiLogger

/**
 * The OAID steps' log lines, all under one tag so that the steps of one start read together.
 */
object OaidLogHelper {

    private const val TAG = "OAID"

    @JvmStatic
    fun log(message: String) = HiLogger.log(TAG, message)

    @JvmStatic
    fun info(message: String) = HiLogger.info(TAG, message)

    @JvmStatic
    fun error(message: String) = HiLogger.error(TAG, message)
}
