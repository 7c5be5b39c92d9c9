/*
 * Starts location reporting lazily: it loads the report frequency config, passes the Application
 * to the manager, then initializes reporting.
 */
package com.cytavel.hitch

import android.app.Application
import com.cytavel.hitch.business.report.HitchLocationReportManager

/**
 * 懒初始化：初始化位置上报
 */
internal suspend fun onLazyInitialize(app: Application) {
    HitchLocationReportManager.asyncLoadLocationReportFrequencyConfigInfo(false)
    HitchLocationReportManager.setApplication(app)
    HitchLocationReportManager.initReport(true)
}
