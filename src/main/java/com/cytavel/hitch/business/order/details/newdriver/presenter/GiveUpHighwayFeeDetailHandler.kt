/*
 * Function object that passes a loaded driver order detail to the presenter's notifyHighwayFee,
 * the same as the arrive-destination handler.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

class GiveUpHighwayFeeDetailHandler(private val presenter: HitchDriverOrderDetailAfterPresenterImpl) :
    (DriverOrderDetail) -> Unit {
    override fun invoke(it: DriverOrderDetail) {
        presenter.notifyHighwayFee(it)
    }
}
