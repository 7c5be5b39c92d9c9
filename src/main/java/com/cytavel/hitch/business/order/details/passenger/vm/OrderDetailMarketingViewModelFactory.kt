/*
 * Builds view models reflectively by passing the shared passenger order-detail view model to their
 * one-argument constructor.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderDetailMarketingViewModelFactory(val vm: HitchOrderDetailPassengerViewModel) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws NoSuchMethodException when modelClass lacks a public constructor taking
        // HitchOrderDetailPassengerViewModel.
        return modelClass.getConstructor(HitchOrderDetailPassengerViewModel::class.java)
            .newInstance(vm)
    }
}
