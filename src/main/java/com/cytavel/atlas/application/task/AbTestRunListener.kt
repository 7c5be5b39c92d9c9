package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.net.RequestTimer
import com.cytavel.android.component.logger.core.HiLogger

/**
 * The app's listener of the A/B test SDK's syncs: each sync's outcome goes to the log.
 */
class AbTestRunListener : (RequestTimer.ResultInfo?) -> Unit {

    override fun invoke(info: RequestTimer.ResultInfo?) {
        HiLogger.log("abtest", "sync success=${info?.isSuccess == true} ${info?.message ?: ""} ${info?.detail ?: ""}")
    }
}
