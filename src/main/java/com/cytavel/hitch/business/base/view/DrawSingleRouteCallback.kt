/*
 * Turns a route-calculation callback into a suspended coroutine's result by resuming the held
 * continuation with the computed DrivePath.
 */
package com.cytavel.hitch.business.base.view

import com.amap.api.services.route.DrivePath
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DrawSingleRouteCallback(private val continuation: CancellableContinuation<DrivePath>) :
    HitchMapDrawDelegate.CalculateCallback {
    override fun onCalculateComplete(pathType: Int?, result: DrivePath) {
        // pathType is not used; only the path reaches the suspended caller.
        continuation.resume(result)
    }
}
