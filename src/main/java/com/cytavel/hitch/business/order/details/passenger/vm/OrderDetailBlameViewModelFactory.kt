/*
 * Builds view models whose one constructor argument is the passenger order-detail view model given
 * to this factory.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderDetailBlameViewModelFactory(val vm: HitchOrderDetailPassengerViewModel): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Reflection needs a public constructor taking exactly that type, or creation throws.
        return modelClass.getConstructor(HitchOrderDetailPassengerViewModel::class.java).newInstance(vm)
    }
}
