/*
 * Deferred action that resets the current road type on the TrajectoryLocationManager when invoked;
 * without a registered manager it does nothing.
 */
package com.cytavel.hlph.trajectoryreport

import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManager

internal class ResetCurrentRoadTypeAction (
    private val module: HLPHTrajectoryReportModule
) : () -> Unit {
    override fun invoke() {
        module.moduleContext.getComponent(
            TrajectoryLocationManager::class.java
        )?.resetCurrentRoadType()
    }
}
