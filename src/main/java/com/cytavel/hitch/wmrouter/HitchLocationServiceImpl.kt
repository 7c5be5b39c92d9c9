package com.cytavel.hitch.wmrouter

import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.routerprotocol.service.hitch.services.IHitchLocationService

class HitchLocationServiceImpl : IHitchLocationService {

    override fun startLocation() {
        HitchLocationReportManager.ensureReportRunning()
    }
}
