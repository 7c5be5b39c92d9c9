/*
 * Creates view models by reflection, handing each one the same shared
 * HitchOrderDetailPassengerViewModel instance as its only constructor argument.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderDetailDriverCardViewModelFactory(val vm: HitchOrderDetailPassengerViewModel) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class needs a public constructor taking exactly this type, or
        // getConstructor throws NoSuchMethodException.
        return modelClass.getConstructor(HitchOrderDetailPassengerViewModel::class.java)
            .newInstance(vm)
    }
}
