/*
 * Creates view models reflectively, supplying the shared passenger order-detail view model to a
 * constructor that takes only that type.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderDetailUbtViewModelFactory(val vm: HitchOrderDetailPassengerViewModel) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(HitchOrderDetailPassengerViewModel::class.java)
            .newInstance(vm)
    }
}
