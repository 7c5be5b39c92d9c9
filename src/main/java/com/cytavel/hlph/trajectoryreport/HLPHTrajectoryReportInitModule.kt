/*
 * The router creates this as a singleton and calls it after the home page loads; it starts the
 * trajectory report module with the given context, and a null context is only logged.
 */
package com.cytavel.hlph.trajectoryreport

import android.content.Context
import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.annotation.RouterService

@RouterService(interfaces = [IHomePageLoadService::class], singleton = true)
class HLPHTrajectoryReportInitModule : IHomePageLoadService {

    override fun afterHomePageLoad(context: Context?) {
        if (context == null) {
            Log.wtf(TAG, "afterHomePageLoad() initialize: application == null!!!")
            return
        }
        HiLogger.info(TAG, "afterHomePageLoad() 启动轨迹上报服务")
        // startRun ignores repeat calls, so later home page loads start nothing further.
        HLPHTrajectoryReportModule.getInstance().startRun(context);
    }

    companion object {
        const val TAG = "TRAJECTREP-INIT"
    }

}
