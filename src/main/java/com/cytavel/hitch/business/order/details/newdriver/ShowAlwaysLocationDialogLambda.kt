/*
 * Dialog callback that ignores its journey argument, including null, and calls goStartPlace on the
 * fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/**
 * 始终定位弹窗的回调：前往起点
 */
class ShowAlwaysLocationDialogLambda(private val fragment: HitchDriverMapOrderDetailFragment) :
    (DriverPaxJourney?) -> Unit {

    override fun invoke(it: DriverPaxJourney?) {
        fragment.goStartPlace()
    }
}
