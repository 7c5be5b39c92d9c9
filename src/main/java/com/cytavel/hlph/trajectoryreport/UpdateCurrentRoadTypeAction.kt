/*
 * Deferred action that, when invoked, passes the captured road type, possibly null, to setReportId
 * of the registered TrajectoryLocationManager.
 */
package com.cytavel.hlph.trajectoryreport

import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManager

internal class UpdateCurrentRoadTypeAction(
    private val module: HLPHTrajectoryReportModule,
    private val roadType: String?
) : () -> Unit {
    override fun invoke() {
        module.moduleContext.getComponent(
            TrajectoryLocationManager::class.java
        )?.setReportId(roadType)
    }
}
