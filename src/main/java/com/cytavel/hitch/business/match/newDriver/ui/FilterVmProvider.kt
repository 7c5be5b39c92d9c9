package com.cytavel.hitch.business.match.newDriver.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM

class FilterVmProvider(private val activity: AppCompatActivity) : () -> FilterVM {
    override fun invoke() = ViewModelProviders.of(activity).get(FilterVM::class.java)
}
