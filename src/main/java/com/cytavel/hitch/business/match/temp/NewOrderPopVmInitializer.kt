/*
 * Fetches the activity-scoped new-order pop-up view model, registers it on the activity lifecycle
 * and binds its loading flag to the activity's loading indicator before returning it.
 */
package com.cytavel.hitch.business.match.temp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.temp.viewmodel.HitchNewOrderPopVM

internal class NewOrderPopVmInitializer(val activity: AppCompatActivity) : () -> HitchNewOrderPopVM {
    override fun invoke(): HitchNewOrderPopVM {
        val vm = ViewModelProviders.of(activity)
            .get(HitchNewOrderPopVM::class.java)
        // After this, a null or false loading value hides the indicator, and a host that is not a
        // BaseActivity shows nothing.
        activity.lifecycle.addObserver(vm)
        // Mirror the view model's loading state on the hosting activity
        vm.loadingUIState.observe(activity, Observer { loading ->
            if(loading == true) (activity as? BaseActivity)?.showLoading()
            else (activity as? BaseActivity)?.hideLoading()
        })
        return vm
    }
}
