/*
 * Click handler bound to one remind-passenger entity. The clicked view is ignored, and only an
 * entity with popoType 3 makes the presenter update the remind count.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.view.View

import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayEntity

class RemindPaxOnTheWayClickHandler(
    private val entity: RemindPassengerOnTheWayEntity,
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (entity.popoType == 3) {
            presenter.updateRemindCount()
        }
    }
}
