/*
 * Logs task request failures. For exceptions it also sends a custom tracking event with the
 * request's scene fields and a fixed code "-101" through HBTrackerSystem.
 */
package com.cytavel.taskcenter.reports

import com.cytavel.taskcenter.ext.log
import com.cytavel.taskcenter.service.request.HBTaskRequest

internal class HBTaskTracker(reqInfo: HBTaskRequest) {

    private val request = reqInfo

    private fun reportTrace(map: HashMap<String, String>) {
        // Arguments go in as event id, cId and pId, so the exception name ends up stored under
        // "pageId".
        HBTrackerSystem.trackCustom(
            "others",
            "market",
            "apmError_marketGrowTaskException",
            map
        )
    }

    fun logFailure(errCode: Int, errorMessage: String?) {
        "traceFailed >> $errCode $errorMessage".log()
    }

    fun trackException(ex: Throwable) {
        "traceException >> $ex".log()
        val map = hashMapOf<String, String>()
        map["componentType"] = request.componentType.toString()
        map["sceneNameEn"] = request.subSceneNameEn
        map["scenename"] = request.sceneNameEn
        map["code"] = "-101"
        // A throwable without a message is sent with an empty string.
        map["message"] = ex.message ?: ""
        reportTrace(map)
    }
}
