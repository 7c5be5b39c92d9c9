/*
 * Deferred action that removes every no-journey scene of one business and role type from the
 * SceneManager, doing nothing if none is registered.
 */
package com.cytavel.hlph.trajectoryreport

import com.cytavel.hlph.trajectoryreport.scene.SceneManager

internal class RemoveAllNoJourneySceneAction(
    private val module: HLPHTrajectoryReportModule,
    private val businessType: Int,
    private val roleType: Int
) : () -> Unit {
    override fun invoke() {
        module.moduleContext.getComponent(
            SceneManager::class.java
        )?.removeAllNoJourneyScene(businessType, roleType)
    }
}
