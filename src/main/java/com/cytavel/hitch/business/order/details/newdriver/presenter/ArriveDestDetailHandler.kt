/*
 * Function object that takes a loaded driver order detail and passes it straight to the
 * presenter's notifyHighwayFee.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

class ArriveDestDetailHandler(private val presenter: HitchDriverOrderDetailAfterPresenterImpl) :
    (DriverOrderDetail) -> Unit {
    override fun invoke(it: DriverOrderDetail) {
        presenter.notifyHighwayFee(it)
    }
}
