/*
 * Companion tied to the driver order detail fragment: it lazily gets its own view model and
 * attaches an evaluation card as a lifecycle observer from create until destroy.
 */
package com.cytavel.hitch.business.order.details.newdriver

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.vehicle.activity.AssociateFragment

class DriverDetailFinish(private val detailFragment: HitchDriverOrderDetailAfterFragment) : AssociateFragment(detailFragment) {

    val viewModel: HitchOrderDetailDriverViewModel by lazy {
        // Scoped to this object, so repeated reads return the same model instance.
        ViewModelProvider(this).get(HitchOrderDetailDriverViewModel::class.java)
    }

    private val evaluateCard: DriverDetailEvaluate by lazy {
        DriverDetailEvaluate(detailFragment)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The lazy card is first built here, when it is added as an observer.
        lifecycle.addObserver(evaluateCard)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removed before calling super, so this is the reverse of the order used in onCreate.
        lifecycle.removeObserver(evaluateCard)
        super.onDestroy(owner)
    }
}
