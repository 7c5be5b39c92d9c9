package com.cytavel.startupprotect.protection

import android.util.Log
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Reports what the startup protection does (crashes counted, degrade mode, the fix page, recovery)
 * as point events of the platform category; each event names its step in "type".
 */
object StartupProtectionTracer {

    private const val TAG = "StartupProtection"
    private const val POINT_ID = "startup_protection"

    private fun report(type: String, vararg params: Pair<String, Any?>) {
        try {
            val event = BasePointUbtEvent(POINT_ID, "platform").putParam("type", type)
            params.forEach { event.putParam(it.first, it.second) }
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            Log.w(TAG, "trace $type failed: ${e.message}")
        }
    }

    /** A crash counted by the protection: crashType 0 for the start, 1 for the home page. */
    fun traceCrash(e: Throwable, crashType: Int) {
        report("crash", "crashType" to crashType, "exception" to e.javaClass.name, "message" to e.message)
    }

    fun traceDegrade() = report("degrade")

    /** A degrade (true) or safe-mode (false) flag that ended after enough clean starts. */
    fun traceExpired(isDegrade: Boolean) = report("expired", "isDegrade" to isDegrade)

    /** A degrade (true) or safe-mode (false) flag that ended because the fix worked. */
    fun traceRecovery(isDegrade: Boolean) = report("recovery", "isDegrade" to isDegrade)

    fun traceFixPageClosed() = report("fix_page_closed")

    fun traceStartupSuccess() = report("startup_success")

    fun traceError(message: String?) = report("error", "message" to message)

    fun trace(message: String?) = report("trace", "message" to message)

    fun trackCommonError(message: String?) = report("common_error", "message" to message)
}
