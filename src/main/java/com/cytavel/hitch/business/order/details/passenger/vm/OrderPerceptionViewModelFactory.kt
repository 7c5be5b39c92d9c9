/*
 * Lets ViewModelProvider build a view model that needs the parent passenger detail view model.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderPerceptionViewModelFactory (val vm: HitchOrderDetailPassengerViewModel): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Reflection throws for any class without a constructor taking just this parameter.
        return modelClass.getConstructor(HitchOrderDetailPassengerViewModel::class.java).newInstance(vm)
    }
}
