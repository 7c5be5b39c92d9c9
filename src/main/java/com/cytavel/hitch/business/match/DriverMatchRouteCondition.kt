/*
 * Singleton condition that asks the HitchSp driver store whether entering the driver match route
 * is allowed.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.config.HitchSp

/**
 * @see HitchMatchDriverActivity.intoDriverMatchRoute
 */
internal object DriverMatchRouteCondition : () -> Boolean {
    override fun invoke(): Boolean {
        return HitchSp.instance.driverStore().canIntoDriverMatchRoute()
    }

}
