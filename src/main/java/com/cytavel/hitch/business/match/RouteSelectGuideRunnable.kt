/*
 * Factory that produces a new Runnable on each invocation, which calls the activity's
 * guideRouteSelect when run.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.routeSelectGuideRunnable
 */
internal class RouteSelectGuideRunnable(
    private val activity: HitchMatchDriverActivity
) : () -> Runnable {
    override fun invoke(): Runnable {
        return Runnable { activity.guideRouteSelect() }
    }

}
