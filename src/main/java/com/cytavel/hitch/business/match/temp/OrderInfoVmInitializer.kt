/*
 * Obtains the order-info view model shared within the given activity, subscribes it to that
 * activity's lifecycle, and drives the activity's loading indicator from its loading state.
 */
package com.cytavel.hitch.business.match.temp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderInfoVM

internal class OrderInfoVmInitializer(val activity: AppCompatActivity) : () -> HitchTempMatchOrderInfoVM {
    override fun invoke(): HitchTempMatchOrderInfoVM {
        val vm = ViewModelProviders.of(activity)
            .get(HitchTempMatchOrderInfoVM::class.java)
        // Only true shows the indicator; false or null hides it, and the safe casts skip hosts not
        // derived from BaseActivity.
        activity.lifecycle.addObserver(vm)
        // Mirror the view model's loading state on the hosting activity
        vm.loadingUIState.observe(activity, Observer { loading ->
            if(loading == true) (activity as? BaseActivity)?.showLoading()
            else (activity as? BaseActivity)?.hideLoading()
        })
        return vm
    }
}
